/*
 * Holds one notification count for a place and writes it to a parcel as count, placeId, placeName
 * and type, in that order.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

/**
 * A count of new events at a place the user owns; type 1 new fans, 2 asks, 3 invitations.
 */
public class LandlordNotification implements Parcelable, Entity {
	private int count;
	private long placeId;
	private String placeName;
	private int type;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any reader of this parcel must take an int, a long, a nullable string and an int, in this
	 * order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeLong(placeId);
		ParcelUtils.writeNullableString(dest, placeName);
		dest.writeInt(type);
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setPlaceId(long placeId) {
		this.placeId = placeId;
	}

	public final void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}
}
