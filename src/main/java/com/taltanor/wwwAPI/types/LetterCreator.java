/*
 * Parcelable.Creator that rebuilds Letter objects from a Parcel and allocates Letter arrays of the
 * requested size.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

final class LetterCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Letter(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Letter[size];
	}
}
