/*
 * Names the columns of the cache2 table and turns the current row of a query cursor into a
 * CacheEntry.
 */
package com.taltanor.android.cache;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.taltanor.android.image.TextHelper;

/**
 * Table: cache  cache包含用户一些应该本地缓存的list内容
 *
 */
public final class CacheTable implements BaseColumns {

	/**
     * Method: parseCacheEntry
     *   @param c   Cursor object
     *   @return    CacheEntry object
     */
	public static CacheEntry parseCacheEntry(Cursor c) {
		CacheEntry ce = null;
		// Reads only the row the cursor sits on, so callers move it first; a null or empty cursor
		// yields null, which getCacheEntry returns as a miss.
		if(c != null && c.getCount() != 0) {
			ce = new CacheEntry();
			ce.setUrl(c.getString(c.getColumnIndex(url)));
			ce.setUid(c.getLong(c.getColumnIndex(uid)));
			ce.setData(c.getString(c.getColumnIndex(data)));
			ce.setRemark(c.getString(c.getColumnIndex(remark)));
			ce.setTime(c.getLong(c.getColumnIndex(time)));	
			
		} else {
			TextHelper.logDebug("CacheTable", "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		return ce;
	}
	
	//columns
	public static final String url = "url";      //消息标识key
	public static final String uid = "uid"; 
	public static final String data = "data";    //缓存JSON
	
	public static final String remark = "remark";
	
	public static final String time = "time";
	
	/**
	 * Serves as the query projection, so every column read above must be listed here.
	 */
	public static final String[] columns = {url, uid, data,remark,time};
	
}
