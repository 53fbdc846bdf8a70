package com.taltanor.wwwAPI.types;

/**资源实体的基类
 */
public interface Entity {
}
