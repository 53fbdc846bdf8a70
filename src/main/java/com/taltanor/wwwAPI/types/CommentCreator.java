/*
 * Parcelable.Creator that builds Comment objects from a Parcel and allocates Comment arrays of the
 * requested size.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Comment(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Comment[size];
	}
}
