/*
 * Parcelable.Creator used as PlaceNewBroadcast.CREATOR; it calls the Parcel constructor and
 * allocates typed arrays.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaceNewBroadcastCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new PlaceNewBroadcast(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PlaceNewBroadcast[size];
	}
}
