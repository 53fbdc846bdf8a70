/*
 * Parcelable.Creator that builds CommentMessage2 objects from a Parcel through its Parcel
 * constructor and allocates typed arrays.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentMessage2Creator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new CommentMessage2(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CommentMessage2[size];
	}
}
