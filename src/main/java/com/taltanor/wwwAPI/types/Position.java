/*
 * Holds a latitude and longitude parsed from strings and writes both to a parcel as doubles.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coordinate pair, given by the server as two decimal strings.
 */
public class Position implements Parcelable, Entity {
	public double latitude;
	public double longitude;

	/**
	 * Double.parseDouble throws NumberFormatException for non-numeric text and
	 * NullPointerException for null, so a bad pair fails construction.
	 */
	public Position(String latitude, String longitude) {
		this.latitude = Double.parseDouble(latitude);
		this.longitude = Double.parseDouble(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}
}
