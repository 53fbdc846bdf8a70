/*
 * Holds one comment and carries it through parcels. The Parcel constructor reads back exactly the
 * nine values that writeToParcel writes, in the same order and types. CommentMessage2 writes this
 * same layout inline after its own fields, so changing it also changes that class's parcel.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

/**
 * A comment on a broadcast.
 */
public class Comment implements Parcelable, Entity {
	private long id;
	private String content;
	private long userId;
	private String userName;
	private String portraitUrl;
	private long createTime;
	private int gender;
	private long bid;
	private long toUid;

	/**
	 * Used by name when a Comment is unparcelled on its own. CommentMessage2 does not go through
	 * it; it calls the Parcel constructor directly.
	 */
	public static final Parcelable.Creator CREATOR = new CommentCreator();

	public Comment() {
		super();
	}

	/**
	 * Reads in writeToParcel's order.
	 */
	public Comment(Parcel in) {
		// Reading stops after toUid and leaves the parcel positioned just past the comment. This
		// is what lets a comment be read from the middle of another object's parcel.
		id = in.readLong();
		content = ParcelUtils.readNullableString(in);
		userId = in.readLong();
		userName = ParcelUtils.readNullableString(in);
		portraitUrl = ParcelUtils.readNullableString(in);
		createTime = in.readLong();
		gender = in.readInt();
		bid = in.readLong();
		toUid = in.readLong();
	}

	/**
	 * Returns 0 because nothing written carries file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		ParcelUtils.writeNullableString(dest, content);
		dest.writeLong(userId);
		ParcelUtils.writeNullableString(dest, userName);
		ParcelUtils.writeNullableString(dest, portraitUrl);
		dest.writeLong(createTime);
		dest.writeInt(gender);
		dest.writeLong(bid);
		dest.writeLong(toUid);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getPortraitUrl() {
		return portraitUrl;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final void setBid(long bid) {
		this.bid = bid;
	}

	public final void setToUid(long toUid) {
		this.toUid = toUid;
	}
}
