/*
 * Entity for a titled message with timestamps, type and status codes and an encoded-data string,
 * which can be written to a Parcel. Most setters store their argument as given, but setEncodedData
 * stores the result of WebUtils.stripHtml instead. writeToParcel flattens all ten fields in
 * declaration order, so any reader must consume the same sequence.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;
import com.taltanor.wwwAPI.util.WebUtils;

public class Notice implements Parcelable, Entity{
	private long createdTime;
	private long updateTime;
	private String title;
	private String content;
	private int type;
	private int status;
	private String encodedData;

	private long readTime;
	private long expireTime;
	private long lastTime;

	public final long getCreatedTime() {
		return createdTime;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getTitle() {
		return title;
	}

	public final void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	/**
	 * The stored value is WebUtils.stripHtml's output, not the argument, so getEncodedData does
	 * not return what was passed in.
	 */
	public final void setEncodedData(String string) {
		encodedData = WebUtils.stripHtml(string);
	}

	public final String getContent() {
		return content;
	}

	public final void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	public final String getEncodedData() {
		return encodedData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Layout is two longs, two strings, two ints, one string, then three longs; changing it
		// breaks any reader that expects this layout.
		dest.writeLong(createdTime);
		dest.writeLong(updateTime);
		ParcelUtils.writeNullableString(dest, title);
		ParcelUtils.writeNullableString(dest, content);
		dest.writeInt(type);
		dest.writeInt(status);
		ParcelUtils.writeNullableString(dest, encodedData);
		dest.writeLong(readTime);
		dest.writeLong(expireTime);
		dest.writeLong(lastTime);
	}

	public final void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public final long getReadTime() {
		return readTime;
	}

	public final long getLastTime() {
		return lastTime;
	}
}
