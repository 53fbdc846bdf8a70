/*
 * Converts a location client's result into a GeoLocation, decides whether a new fix should replace
 * the last one, measures distances and starts the client. fromBaiduLocation filters on the result
 * code, and isBetterLocation compares time first and accuracy second. The other methods wrap
 * platform or client calls.
 */
package com.taltanor.android.ui.location;

import android.location.Location;

import com.baidu.location.LocationClient;
import com.baidu.location.t;
import com.taltanor.wwwAPI.GeoLocation;

/**
 * Turns fixes of the location client into GeoLocation values and judges them.
 */
public final class LocationService {
	/** A fix counts as newer or older only when more than two minutes apart. */
	private static final long TWO_MINUTES = 2 * 60 * 1000;

	/**
	 * @return the fix with its precision (the client's result code) and address, or null when the
	 *         client reported no position
	 */
	public static GeoLocation fromBaiduLocation(t location) {
		if (location == null)
			return null;
		int code = location.getLocType();
		// 61 satellite, 65 cached, 66 and 68 offline, 161 network; every other code is a failure.
		if (code != 61 && code != 65 && code != 66 && code != 68 && code != 161)
			return null;
		// The result code is passed on as the last argument. Only code 65 gives true for the
		// cached flag, and only code 61 is tagged "gps". For example, 161 gives a non-cached
		// "network" fix.
		GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude(),
				location.getRadius(), true, 0, code == 65, location.getTime(),
				code == 61 ? "gps" : "network", code);
		geoLocation.setAddress(location.getAddrStr());
		return geoLocation;
	}

	/**
	 * A fix is better than none. Against a previous fix it must be clearly newer, or more accurate,
	 * or newer and not much less accurate.
	 */
	public static boolean isBetterLocation(GeoLocation location, GeoLocation previous) {
		if (location == null)
			return false;
		if (previous == null)
			return true;
		// Beyond two minutes, time alone decides. Inside that window accuracy decides, and a
		// smaller value wins. For example, a fix 90 s newer whose accuracy is 150 higher still
		// wins, because 150 <= 200; one that is 250 higher loses. A fix that is neither newer nor
		// more accurate always loses.
		long timeDelta = location.getTime() - previous.getTime();
		if (timeDelta > TWO_MINUTES)
			return true;
		if (timeDelta < -TWO_MINUTES)
			return false;
		float accuracyDelta = location.getAccuracy() - previous.getAccuracy();
		if (accuracyDelta < 0)
			return true;
		if (timeDelta > 0 && accuracyDelta <= 200)
			return true;
		return false;
	}

	/**
	 * @return the distance in metres between the two points
	 */
	public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
		// The one-slot array receives only the distance; Location.distanceBetween writes bearings
		// only into longer arrays.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	/**
	 * Sets how often the client reports, in milliseconds, and starts it.
	 */
	public static void startLocating(LocationClient client, int interval) {
		client.setScanSpan(interval);
		client.startLocation();
	}
}
