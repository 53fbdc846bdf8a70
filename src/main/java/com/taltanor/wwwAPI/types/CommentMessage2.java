/*
 * Holds one entry of a comment list, a broadcast with its unread count, and carries it through
 * parcels together with an optional nested Comment. writeToParcel and the Parcel constructor must
 * match value for value. The nested comment is written after a presence flag, so a null comment
 * takes a single int. sex and commentNum have setters but are not written, so they come back as 0
 * after a round trip.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

/**
 * A followed broadcast in the comment tab, with its unread comment count and its latest comment.
 */
public class CommentMessage2 implements Parcelable, Entity {
	private long id;
	private long broadcastId;
	private int unreadCount;
	private long time;
	private long uid;
	private String userName;
	private String portrait;
	private String content;
	private long placeId;
	private String placeName;
	private String picture;
	/**
	 * Nested entity. It may be null, and that case is what the presence flag in the parcel
	 * encodes.
	 */
	private Comment lastComment;
	private int sex;
	private long commentNum;

	/**
	 * Used by name when the platform unparcels an entry.
	 */
	public static final Parcelable.Creator CREATOR = new CommentMessage2Creator();

	public CommentMessage2() {
		super();
	}

	/**
	 * Reads in writeToParcel's order; the last comment follows a 1 or 0 presence flag.
	 */
	public CommentMessage2(Parcel in) {
		id = in.readLong();
		broadcastId = in.readLong();
		// unreadCount is an int while its neighbours are longs, so its read and write must stay
		// readInt and writeInt.
		unreadCount = in.readInt();
		time = in.readLong();
		uid = in.readLong();
		userName = ParcelUtils.readNullableString(in);
		portrait = ParcelUtils.readNullableString(in);
		content = ParcelUtils.readNullableString(in);
		placeId = in.readLong();
		placeName = ParcelUtils.readNullableString(in);
		picture = ParcelUtils.readNullableString(in);
		// Any flag other than 1 leaves lastComment null. Example: a sender whose lastComment is
		// null writes 0, so the reader stops after picture and lastComment stays null. With a
		// comment, the sender writes 1 and then the nine Comment values, which Comment's
		// constructor consumes.
		if (in.readInt() == 1) {
			lastComment = new Comment(in);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(broadcastId);
		dest.writeInt(unreadCount);
		dest.writeLong(time);
		dest.writeLong(uid);
		ParcelUtils.writeNullableString(dest, userName);
		ParcelUtils.writeNullableString(dest, portrait);
		ParcelUtils.writeNullableString(dest, content);
		dest.writeLong(placeId);
		ParcelUtils.writeNullableString(dest, placeName);
		ParcelUtils.writeNullableString(dest, picture);
		// The flag must come before the comment's own values, because the reader decides from it
		// whether to read any of them.
		if (lastComment != null) {
			dest.writeInt(1);
			lastComment.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final long getBroadcastId() {
		return broadcastId;
	}

	public final void setBroadcastId(long broadcastId) {
		this.broadcastId = broadcastId;
	}

	public final int getUnreadCount() {
		return unreadCount;
	}

	public final void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final long getUid() {
		return uid;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getPortrait() {
		return portrait;
	}

	public final void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getPlaceId() {
		return placeId;
	}

	public final void setPlaceId(long placeId) {
		this.placeId = placeId;
	}

	public final String getPlaceName() {
		return placeName;
	}

	public final void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public final String getPicture() {
		return picture;
	}

	public final void setPicture(String picture) {
		this.picture = picture;
	}

	public final Comment getLastComment() {
		return lastComment;
	}

	public final void setLastComment(Comment lastComment) {
		this.lastComment = lastComment;
	}

	public final void setSex(int sex) {
		this.sex = sex;
	}

	public final void setCommentNum(long commentNum) {
		this.commentNum = commentNum;
	}
}
