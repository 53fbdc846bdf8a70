/*
 * Entity holding a user id, a dateline, a username and four boxed Integer fields, moved through
 * pass-through accessors with no conversion.
 */
package com.taltanor.wwwAPI.types;

public final class Summary implements Entity{
	private long uid;
	private long dateline;
	private String username;
	/**
	 * The boxed Integer values can be null when unset, while uid and dateline default to 0.
	 */
	private Integer sex;
	private Integer avatar;
	private Integer empty;
	private Integer resultCode;
	
	public final long getDateline() {
		return dateline;
	}
	/**
	 * dateline is a long that is stored and returned unchanged; no unit conversion happens here.
	 */
	public final void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public final void setSex(Integer sex) {
		this.sex = sex;
	}
	public final void setUsername(String username) {
		this.username = username;
	}
	public final String getUsername() {
		return username;
	}
	public final void setUid(long uid) {
		this.uid = uid;
	}
	public final long getUid() {
		return uid;
	}
	/**
	 * Because setAvatar and getAvatar both use Integer, a null passes through both unchanged
	 * instead of becoming 0.
	 */
	public final void setAvatar(Integer avatar) {
		this.avatar = avatar;
	}
	public final Integer getAvatar() {
		return avatar;
	}
	public final void setEmpty(Integer empty) {
		this.empty = empty;
	}
	public final void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}
	
	
}
