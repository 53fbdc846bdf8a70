// Stand-in for the Baidu location SDK's fix (obfuscated name "t"): one position reported by
// LocationClient, with its result code.
package com.baidu.location;

public class t {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final int locType;
	private final String addrStr;
	private final long time;

	public t(double latitude, double longitude, float radius, int locType, String addrStr, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.locType = locType;
		this.addrStr = addrStr;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** 61 satellite fix, 161 network fix, 62 no position. */
	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** When the fix was taken, in milliseconds. */
	public long getTime() {
		return time;
	}
}
