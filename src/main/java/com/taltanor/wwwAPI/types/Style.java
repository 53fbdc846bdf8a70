/*
 * Entity of display settings: three float dimensions, an int count and five text fields, each with
 * a plain getter and setter. The text fields start as empty strings instead of null and the
 * numbers start at zero, so a Style that was never set still returns non-null text.
 */
package com.taltanor.wwwAPI.types;

public final class Style implements Entity{
	
	private float width;
	private float height;
	private float depth;
	private int count;
	/**
	 * Setters do not reject null, so these defaults hold only until a null is stored.
	 */
	private String colorHex = "";
	private String fontFamily = "";
	private String prefix = "";
	private String suffix = "";
	private String unit = "";
	
	public final String getFontFamily() {
		return fontFamily;
	}
	public final void setWidth(float width) {
		this.width = width;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}
	public final String getColorHex() {
		return colorHex;
	}
	public final void setHeight(float height) {
		this.height = height;
	}
	public final void setColorHex(String colorHex) {
		this.colorHex = colorHex;
	}
	public final int getCount() {
		return count;
	}
	public final void setDepth(float depth) {
		this.depth = depth;
	}
	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public final String getPrefix() {
		return prefix;
	}
	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public final String getSuffix() {
		return suffix;
	}
	public final void setUnit(String unit) {
		this.unit = unit;
	}
	public final String getUnit() {
		return unit;
	}
	public final float getWidth() {
		return width;
	}
	public final float getHeight() {
		return height;
	}
	public final float getDepth() {
		return depth;
	}
	
	
}
