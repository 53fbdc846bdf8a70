/*
 * Entity describing a place with its owner, counters, position and an optional attached Broadcast,
 * and it can be written to a Parcel. Accessors store and return fields as given, with no
 * validation. writeToParcel lays out every field in one fixed sequence, and each of the two nested
 * objects, position and broadcast, is preceded by an int flag so a reader can tell whether a
 * Parcelable follows. Any reader must mirror this order exactly, flags included.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

public class Place implements Parcelable, Entity{
	private long placeId;
	private String title;
	private String address;
	private Position position;
	private String photo;
	private String description;
	
	/**
	 * Fields from here down default to zero, false or null when never set, and every one of them
	 * is written to the Parcel.
	 */
	private float distance;
	private long broadcastCount;
	private long userCount;
	private long commentCount;
	private long fansCount;
	private long uid;
	private int landlordSex;
	private String username;
	private long updateTime;
	private Broadcast broadcast;
	private boolean attention;
	private int addFansNum;
	
	public final int getLandlordSex() {
		return landlordSex;
	}
	
	public final void setDistance(float distance) {
		this.distance = distance;
	}
	
	public final void setLandlordSex(int landlordSex) {
		this.landlordSex = landlordSex;
	}
	
	public final void setPlaceId(long placeId) {
		this.placeId = placeId;
	}
	
	public final void setBroadcast(Broadcast broadcast) {
		this.broadcast = broadcast;
	}
	
	public final void setPosition(Position position) {
		this.position = position;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setAttention(boolean attention) {
		this.attention = attention;
	}
	
	public final int getAddFansNum() {
		return addFansNum;
	}
	public final void setAddFansNum(int addFansNum) {
		this.addFansNum = addFansNum;
	}
	
	public final void setBroadcastCount(long broadcastCount) {
		this.broadcastCount = broadcastCount;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final float getDistance() {
		return distance;
	}
	
	public final void setUserCount(long userCount) {
		this.userCount = userCount;
	}
	
	public final void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public final long getPlaceId() {
		return placeId;
	}
	
	public final void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setFansCount(long fansCount) {
		this.fansCount = fansCount;
	}
	
	public final void setUsername(String username) {
		this.username = username;
	}
	
	public final String getAddress() {
		return address;
	}
	
	public final void setUid(long uid) {
		this.uid = uid;
	}
	
	public final Position getPosition() {
		return position;
	}
	
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public final String getPhoto() {
		return photo;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final long getFansCount() {
		return fansCount;
	}
	
	public final long getUid() {
		return uid;
	}
	public final String getUsername() {
		return username;
	}
	
	public final long getUpdateTime() {
		return updateTime;
	}
	
	public final boolean isAttention() {
		return attention;
	}
	
	public final Broadcast getBroadcast() {
		return broadcast;
	}
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// placeId goes first; the strings are handed to ParcelUtils.writeNullableString rather
		// than dest.writeString, so a reader must use the matching ParcelUtils read.
		dest.writeLong(placeId);
		ParcelUtils.writeNullableString(dest, title);
		ParcelUtils.writeNullableString(dest, address);
		// Flag 1 is followed by the Position Parcelable, and flag 0 means nothing follows, so a
		// null position costs one int. For example, a null position writes 0, and the next value
		// written is photo.
		if (position != null) {
			dest.writeInt(1);
			dest.writeParcelable(position, flags);
		} else {
			dest.writeInt(0);
		}
		
		ParcelUtils.writeNullableString(dest, photo);
		ParcelUtils.writeNullableString(dest, description);
		dest.writeFloat(distance);
		dest.writeLong(broadcastCount);
		dest.writeLong(userCount);
		dest.writeLong(commentCount);
		dest.writeLong(fansCount);
		dest.writeLong(uid);
		dest.writeInt(landlordSex);
		ParcelUtils.writeNullableString(dest, username);
		dest.writeLong(updateTime);
		// The boolean is stored as an int: true becomes 1 and false becomes 0.
		dest.writeInt(attention ? 1 : 0);
		dest.writeInt(addFansNum);		
		// broadcast uses the same flag scheme as position and is written last, after addFansNum,
		// not at its declaration point.
		if(broadcast != null){
			dest.writeInt(1);
			dest.writeParcelable(broadcast, flags);
		}else{
			dest.writeInt(0);
		}
	}
	
}
