/*
 * Stand-in for the MapABC map SDK's geo point (obfuscated name dq): a latitude and longitude in
 * micro-degrees (degrees times 1E6).
 */
package com.mapabc.mapapi;

public class dq {
	private final int latitudeE6;
	private final int longitudeE6;

	public dq(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/** Longitude in micro-degrees. */
	public int a() {
		return longitudeE6;
	}

	/** Latitude in micro-degrees. */
	public int b() {
		return latitudeE6;
	}
}
