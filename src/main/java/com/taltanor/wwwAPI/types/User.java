/*
 * Entity whose writeToParcel flattens userId, gender, nickname and avatar in that order, with the
 * strings written through ParcelUtils.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

public class User implements Parcelable, Entity {
	// 基础信息
	private long userId;
	private int gender;
	private String nickname;
	private String avatar;

	private int[] scores = new int[5];

	private PlaceList followers = new PlaceList();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A reader must take a long, an int, then two strings, in this order.
		dest.writeLong(userId);
		dest.writeInt(gender);
		ParcelUtils.writeNullableString(dest, nickname);
		ParcelUtils.writeNullableString(dest, avatar);
	}
}
