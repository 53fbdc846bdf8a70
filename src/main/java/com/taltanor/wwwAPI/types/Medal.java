/*
 * Entity whose five fields are flattened into a Parcel in one fixed order: level, name, icon,
 * count, description.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

public class Medal implements Parcelable, Entity{
	private int level;
	private String name;
	private String icon;
	private int count;
	private String description;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is the layout: a reader must consume int, string, string, int, string in exactly
		// this sequence, with the strings read to match ParcelUtils.writeNullableString.
		dest.writeInt(level);
		ParcelUtils.writeNullableString(dest, name);
		ParcelUtils.writeNullableString(dest, icon);
		dest.writeInt(count);
		ParcelUtils.writeNullableString(dest, description);
	}
}
