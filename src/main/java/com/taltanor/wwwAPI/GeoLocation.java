/*
 * Value object for one position fix: coordinates plus optional metadata set once through a
 * constructor, with address the only field that can change afterwards.
 */
package com.taltanor.wwwAPI;

/**
 * 
 * This is geolocation object representation
 * 
 */
public final class GeoLocation {
	private double latitude;
	private double longitude;
	private float accuracy;
	private boolean isValid;
	private double altitude;
	private boolean isCached;
	private long time;
	private String provider;
	private int precision;
	private String address;

	/**
	 * Coordinates-only form: isValid and isCached are false, accuracy, altitude, time and
	 * precision are zero, and provider and address are null until set.
	 */
	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.isValid = false;
		this.isCached = false;
	}

	public GeoLocation(double latitude, double longitude, float accuracy,
			boolean isValid, double altitude, boolean isCached, long time,
			String provider, int precision) {
		// Delegating first sets the coordinates and default flags, which the lines below then
		// overwrite.
		this(latitude, longitude);
		this.accuracy = accuracy;
		this.isValid = isValid;
		this.altitude = altitude;
		this.isCached = isCached;
		this.time = time;
		this.provider = provider;
		this.precision = precision;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public int getPrecision() {
		return precision;
	}

	/**
	 * Only coordinates, provider and address are printed; a null provider or address appears as
	 * the text null.
	 */
	public final String toString() {
		return (new StringBuilder()).append("lat,lng(").append(latitude)
				.append(",").append(longitude).append("), provider:")
				.append(provider).append(", address:").append(address)
				.toString();
	}
}
