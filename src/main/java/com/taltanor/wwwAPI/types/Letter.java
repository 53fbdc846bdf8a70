/*
 * Holds one private letter with both parties' ids and names and its unread and total counts, and
 * carries it through parcels. The Parcel constructor reads back the twelve values that
 * writeToParcel writes, in the same order and with the same types.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

/**
 * A private letter; the receiver is the other party of the dialog.
 */
public class Letter implements Parcelable, Entity {
	private long id;
	private long senderId;
	private String senderName;
	private long receiverId;
	private String receiverName;
	private String portraitUrl;
	private int gender;
	private String content;
	private String picture;
	private long createdAt;
	private int unreadCount;
	private int count;

	/**
	 * Used by name when Android unparcels a Letter.
	 */
	public static final Parcelable.Creator CREATOR = new LetterCreator();

	/**
	 * Leaves all fields at 0 or null for setters to fill.
	 */
	public Letter() {
		super();
	}

	/**
	 * Reads in writeToParcel's order.
	 */
	public Letter(Parcel in) {
		// Longs, ints and nullable strings alternate here, and each read must match the type
		// written at the same position or every later field is shifted. Example: reading gender
		// with readLong would take the int plus the bytes after it, and content would then start
		// in the wrong place.
		id = in.readLong();
		senderId = in.readLong();
		senderName = ParcelUtils.readNullableString(in);
		receiverId = in.readLong();
		receiverName = ParcelUtils.readNullableString(in);
		portraitUrl = ParcelUtils.readNullableString(in);
		gender = in.readInt();
		content = ParcelUtils.readNullableString(in);
		picture = ParcelUtils.readNullableString(in);
		// createdAt is a long like the ids, while unreadCount and count after it are ints.
		createdAt = in.readLong();
		unreadCount = in.readInt();
		count = in.readInt();
	}

	/**
	 * 0 because there are no file descriptors in the contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the constructor's order. flags is not used because nothing nested is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(senderId);
		ParcelUtils.writeNullableString(dest, senderName);
		dest.writeLong(receiverId);
		ParcelUtils.writeNullableString(dest, receiverName);
		ParcelUtils.writeNullableString(dest, portraitUrl);
		dest.writeInt(gender);
		ParcelUtils.writeNullableString(dest, content);
		ParcelUtils.writeNullableString(dest, picture);
		dest.writeLong(createdAt);
		dest.writeInt(unreadCount);
		dest.writeInt(count);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final long getSenderId() {
		return senderId;
	}

	public final void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public final String getSenderName() {
		return senderName;
	}

	public final void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public final long getReceiverId() {
		return receiverId;
	}

	public final void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public final String getReceiverName() {
		return receiverName;
	}

	public final void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public final String getPortraitUrl() {
		return portraitUrl;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getPicture() {
		return picture;
	}

	public final void setPicture(String picture) {
		this.picture = picture;
	}

	public final long getCreatedAt() {
		return createdAt;
	}

	public final void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public final int getUnreadCount() {
		return unreadCount;
	}

	public final void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
