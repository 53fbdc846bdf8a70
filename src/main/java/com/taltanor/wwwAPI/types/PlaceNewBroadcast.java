/*
 * Entity for a timed broadcast entry that round-trips through a Parcel: writeToParcel and the
 * Parcel constructor handle the same seven fields in the same order, and CREATOR hands unparceling
 * to that constructor. setContent filters its input through two WebUtils calls, replaceImgWithAlt
 * first and stripHtml on its result, while the Parcel constructor assigns content directly, so
 * parcelled content is not filtered a second time.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;
import com.taltanor.wwwAPI.util.WebUtils;

public class PlaceNewBroadcast implements Parcelable, Entity{
	private long timestamp;//广播时间
	private String content;
	private int type;
	private long expireTime;
	private String author;
	private String title;
	private long readTime;
	
	public final long getTimestamp() {
		return timestamp;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final long getExpireTime() {
		return expireTime;
	}
	public final void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getTitle() {
		return title;
	}
	public final void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	public final void setContent(String string) {
		content = WebUtils.stripHtml(WebUtils.replaceImgWithAlt(string));
	}
	public final String getAuthor() {
		return author;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		ParcelUtils.writeNullableString(dest, content);
		dest.writeInt(type);
		dest.writeLong(expireTime);
		ParcelUtils.writeNullableString(dest, author);
		ParcelUtils.writeNullableString(dest, title);
		dest.writeLong(readTime);
	}
	
	public static final Parcelable.Creator CREATOR = new PlaceNewBroadcastCreator();
	/**
	 * Reads must match writeToParcel field for field: long, string, int, long, two strings, long.
	 * A new field needs the same change in both places.
	 */
	public PlaceNewBroadcast(Parcel in) {
		timestamp = in.readLong();
		content = ParcelUtils.readNullableString(in);
		type = in.readInt();
		expireTime = in.readLong();
		author = ParcelUtils.readNullableString(in);
		title = ParcelUtils.readNullableString(in);
		readTime = in.readLong();
	}
	
	/**
	 * Leaves every field at its default, with zero for the longs and the int and null for the
	 * strings, until setters run.
	 */
	public PlaceNewBroadcast() {
		super();
	}

	public final String getContent() {
		return content;
	}
	public final int getType() {
		return type;
	}

	public final long getReadTime() {
		return readTime;
	}
}
