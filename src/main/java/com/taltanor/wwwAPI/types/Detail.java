/*
 * Entity of seven text fields and one long serial, set and read through accessors that pass values
 * straight through. Every string field starts as an empty string rather than null, so a newly
 * built Detail gives non-null text from its getters until a setter stores something else; serial
 * starts at 0.
 */
package com.taltanor.wwwAPI.types;

public final class Detail implements Entity {

	/**
	 * Setters do not reject null, so these non-null defaults hold only until a null is stored.
	 */
	private String note = "";
	private String color = "";
	private String brand = "";
	private String model = "";
	private String type = "";
	private String code = "";
	private String name = "";
	private long serial;

	public final String getName() {
		return name;
	}

	public final void setSerial(long serial) {
		this.serial = serial;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getSerial() {
		return serial;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getModel() {
		return model;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	public final String getBrand() {
		return brand;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getColor() {
		return color;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getNote() {
		return note;
	}

}
