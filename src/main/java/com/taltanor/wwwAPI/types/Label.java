/*
 * Entity carrying two text fields, an int version and a long update timestamp through pass-through
 * accessors. The text fields start as empty strings rather than null, and version and updatedAt
 * start at 0.
 */
package com.taltanor.wwwAPI.types;

public final class Label implements Entity{
	private String tagText = "";
	private String titleText = "";
	private int version;
	private long updatedAt;
	
	
	
	public final String getTitleText() {
		return titleText;
	}
	
	public final void setVersion(int version) {
		this.version = version;
	}
	
	public final void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	public final void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public final long getUpdatedAt() {
		return updatedAt;
	}
	
	public final void setTagText(String tagText) {
		this.tagText = tagText;
	}
	
	public final int getVersion() {
		return version;
	}
	
	public final String getTagText() {
		return tagText;
	}
	
	
	
}
