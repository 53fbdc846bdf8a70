package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

public class Place implements Parcelable, Entity{
	private long placeId;
	private String title;
	private String subtitle;
	private Position position;
	private String address;
	private String city;
	
	private float rating;
	private long startTime;
	private long endTime;
	private long createTime;
	private long visitCount;
	private long updateTime;
	private int level;
	private String tags;
	private long distance;
	private Broadcast broadcast;
	private boolean open;
	private int category;
	
	public final int getLevel() {
		return level;
	}
	
	public final void setRating(float rating) {
		this.rating = rating;
	}
	
	public final void setLevel(int level) {
		this.level = level;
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
	
	public final void setOpen(boolean open) {
		this.open = open;
	}
	
	public final int getCategory() {
		return category;
	}
	public final void setCategory(int category) {
		this.category = category;
	}
	
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public final float getRating() {
		return rating;
	}
	
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final long getPlaceId() {
		return placeId;
	}
	
	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}
	
	public final void setTags(String tags) {
		this.tags = tags;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public final Position getPosition() {
		return position;
	}
	
	public final void setDistance(long distance) {
		this.distance = distance;
	}
	
	public final String getAddress() {
		return address;
	}
	
	public final String getCity() {
		return city;
	}
	
	public final long getVisitCount() {
		return visitCount;
	}
	
	public final long getUpdateTime() {
		return updateTime;
	}
	public final String getTags() {
		return tags;
	}
	
	public final long getDistance() {
		return distance;
	}
	
	public final boolean isOpen() {
		return open;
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
		dest.writeLong(placeId);
		ParcelUtils.writeNullableString(dest, title);
		ParcelUtils.writeNullableString(dest, subtitle);
		// A 1 or 0 flag comes before the optional Position, so a reader knows whether to call
		// readParcelable. The flag and the object must stay paired.
		if (position != null) {
			dest.writeInt(1);
			dest.writeParcelable(position, flags);
		} else {
			dest.writeInt(0);
		}
		
		ParcelUtils.writeNullableString(dest, address);
		ParcelUtils.writeNullableString(dest, city);
		dest.writeFloat(rating);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeLong(createTime);
		dest.writeLong(visitCount);
		dest.writeLong(updateTime);
		dest.writeInt(level);
		ParcelUtils.writeNullableString(dest, tags);
		dest.writeLong(distance);
		// Parcel has no boolean writer in this sequence, so the value is written as 1 for true and
		// 0 for false.
		dest.writeInt(open ? 1 : 0);
		dest.writeInt(category);		
		// Broadcast is written last, using the same 1 or 0 presence flag as position.
		if(broadcast != null){
			dest.writeInt(1);
			dest.writeParcelable(broadcast, flags);
		}else{
			dest.writeInt(0);
		}
	}
	
}
