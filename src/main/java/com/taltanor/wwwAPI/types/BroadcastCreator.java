/*
 * Parcelable.Creator that rebuilds Broadcast objects from a Parcel and allocates typed Broadcast
 * arrays of the requested size.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

final class BroadcastCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Broadcast(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Broadcast[size];
	}
}
