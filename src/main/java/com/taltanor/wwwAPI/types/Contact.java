/*
 * Plain Entity of one int code and five text fields, set and read through accessors with no checks
 * or conversion. The string fields have no initial value, so each getter returns null until its
 * setter is called, while getCode returns 0 until set.
 */
package com.taltanor.wwwAPI.types;

public final class Contact  implements Entity{
	private int code;
	private String title;
	private String subtitle;
	private String summary;
	private String detail;
	private String footer;
	
	public final String getDetail() {
		return detail;
	}
	
	public final void setCode(int code) {
		this.code = code;
	}
	
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	
	public final String getFooter() {
		return footer;
	}
	
	public final void setFooter(String footer) {
		this.footer = footer;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getSummary() {
		return summary;
	}
	
	
}
