/*
 * Entity for a user profile: registration and login times, body measurements, address parts,
 * contact details, activity counters, balances, an eight-slot ratings array, a badges PlaceList, a
 * location and the latest Broadcast. Most accessors store and return values unchanged. The ratings
 * methods index into the array directly, and getRatings and getBadges return the live objects, so
 * callers can change them in place. writeToParcel flattens the fields in one fixed sequence, with
 * int presence flags before the two nested Parcelables, then the ratings array and the badges
 * list, and any reader must consume that exact sequence.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

public class UserInfo implements Parcelable, Entity{
	private long registerTime;
	private String realName;
	private String headImage;
	private int age;
	private int height;// 身高
	private int weight;// 体重
	private float distance;
	private long lastLoginTime;
	private int level;
	private int followState;
	private long joinTime;//加入时间
	private Broadcast latestBroadcast;//最新播报
	private String province;// 省
	private String city;// 城市
	private String district;// 区
	private String street;// 街道地址
	private String zipCode;// 邮编
	private String phone;
	private String email;
	private long friendCount;
	private long likeCount;
	private long commentCount;
	private long followCount;
	private long visitCount;
	private long shareCount;
	private long collectCount;
	private String nameTag;
	private long balance;
	private long points;
	/**
	 * Eight zero-filled slots by default; setRatings can swap in an array of any length, which
	 * then sets the valid index range for setRatingAt and getRating.
	 */
	private int[] ratings = new int[8];
	/**
	 * Starts as an empty PlaceList and is written with Parcel.writeList, so its elements must be
	 * types Parcel.writeValue supports, or writing fails.
	 */
	private PlaceList badges = new PlaceList();
	private String bio;
	private Position location;//位置
	private long noteTime;
	private long habitateId;
	private String habitateName;
	
	/**
	 * Returns the stored array itself, so writes into it change this object's ratings and what
	 * writeToParcel emits.
	 */
	public final int[] getRatings() {
		return ratings;
	}
	
	public final PlaceList getBadges() {
		return badges;
	}
	
	
	public final long getJoinTime() {
		return joinTime;
	}
	
	public final void setDistance(float distance) {
		this.distance = distance;
	}
	
	public final void setFollowState(int followState) {
		this.followState = followState;
	}
	
	/**
	 * Writes straight into the array with no bounds check; with the default array, i must be 0 to
	 * 7, and i = 8 throws ArrayIndexOutOfBoundsException.
	 */
	public final void setRatingAt(int i, int rating) {
		this.ratings[i] = rating;
	}
	
	public final void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}
	
	public final void setLatestBroadcast(Broadcast latestBroadcast) {
		this.latestBroadcast = latestBroadcast;
	}
	
	public final void setLocation(Position location) {
		this.location = location;
	}
	
	public final void setRealName(String realName) {
		this.realName = realName;
	}
	
	/**
	 * Stores the reference, so later setRatingAt calls write into the caller's array; passing null
	 * makes getRating and setRatingAt throw NullPointerException.
	 */
	public final void setRatings(int[] ratings) {
		this.ratings = ratings;
	}
	
	public final long getLikeCount() {
		return likeCount;
	}
	
	public final void setAge(int age) {
		this.age = age;
	}
	
	public final void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}
	
	public final void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	
	public final long getCommentCount() {
		return commentCount;
	}
	
	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final void setBalance(long balance) {
		this.balance = balance;
	}
	
	public final void setProvince(String province) {
		this.province = province;
	}
	
	public final int getFollowState() {
		return followState;
	}
	
	public final void setHeight(int height) {
		this.height = height;
	}
	
	public final void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
	
	public final void setCity(String city) {
		this.city = city;
	}
	
	public final int getAge() {
		return age;
	}
	
	public final void setWeight(int weight) {
		this.weight = weight;
	}
	
	public final void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}
	
	public final void setDistrict(String district) {
		this.district = district;
	}
	
	/**
	 * Same indexing as setRatingAt: key must lie in 0 to ratings.length - 1, which is 0 to 7 by
	 * default.
	 */
	public final int getRating(int key) {
		return ratings[key];
	}
	
	public final long getRegisterTime() {
		return registerTime;
	}
	
	public final void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	
	public final void setStreet(String street) {
		this.street = street;
	}
	
	public final float getDistance() {
		return distance;
	}
	
	public final void setFriendCount(long friendCount) {
		this.friendCount = friendCount;
	}
	
	public final void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	public final String getRealName() {
		return realName;
	}
	
	public final void setFollowCount(long followCount) {
		this.followCount = followCount;
	}
	
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final String getHeadImage() {
		return headImage;
	}
	
	public final void setVisitCount(long visitCount) {
		this.visitCount = visitCount;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final void setShareCount(long shareCount) {
		this.shareCount = shareCount;
	}
	
	public final void setNameTag(String nameTag) {
		this.nameTag = nameTag;
	}
	
	public final String getProvince() {
		return province;
	}
	
	public final void setCollectCount(long collectCount) {
		this.collectCount = collectCount;
	}
	
	public final void setBio(String bio) {
		this.bio = bio;
	}
	
	public final int getHeight() {
		return height;
	}
	
	public final void setPoints(long points) {
		this.points = points;
	}
	
	public final int getWeight() {
		return weight;
	}
	
	public final long getLastLoginTime() {
		return lastLoginTime;
	}
	
	public final String getCity() {
		return city;
	}
	
	public final String getDistrict() {
		return district;
	}
	
	public final String getStreet() {
		return street;
	}
	
	public final String getZipCode() {
		return zipCode;
	}
	
	public final String getPhone() {
		return phone;
	}
	
	public final String getEmail() {
		return email;
	}
	
	public final long getFriendCount() {
		return friendCount;
	}
	
	public final long getFollowCount() {
		return followCount;
	}
	
	public final long getVisitCount() {
		return visitCount;
	}
	
	public final long getShareCount() {
		return shareCount;
	}
	
	public final long getCollectCount() {
		return collectCount;
	}
	
	public final String getNameTag() {
		return nameTag;
	}
	
	public final long getBalance() {
		return balance;
	}
	
	public final long getPoints() {
		return points;
	}
	
	public final void setNoteTime(long noteTime) {
		this.noteTime = noteTime;
	}
	
	public final void setHabitateId(long habitateId) {
		this.habitateId = habitateId;
	}
	
	public final void setHabitateName(String habitateName) {
		this.habitateName = habitateName;
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// registerTime comes first, then the names, body fields, distance, login time and level;
		// the strings pass through ParcelUtils.writeNullableString.
		dest.writeLong(registerTime);
		ParcelUtils.writeNullableString(dest, realName);
		ParcelUtils.writeNullableString(dest, headImage);
		dest.writeInt(age);
		dest.writeInt(height);
		dest.writeInt(weight);
		dest.writeFloat(distance);
		dest.writeLong(lastLoginTime);
		dest.writeInt(level);
		ParcelUtils.writeNullableString(dest, province);
		ParcelUtils.writeNullableString(dest, city);
		ParcelUtils.writeNullableString(dest, district);
		ParcelUtils.writeNullableString(dest, street);
		ParcelUtils.writeNullableString(dest, zipCode);
		ParcelUtils.writeNullableString(dest, phone);
		ParcelUtils.writeNullableString(dest, email);
		// Seven long counters follow in declaration order, from friendCount to collectCount.
		dest.writeLong(friendCount);
		dest.writeLong(likeCount);
		dest.writeLong(commentCount);
		dest.writeLong(followCount);
		dest.writeLong(visitCount);
		dest.writeLong(shareCount);
		dest.writeLong(collectCount);
		ParcelUtils.writeNullableString(dest, nameTag);
		dest.writeLong(balance);
		dest.writeLong(points);
		ParcelUtils.writeNullableString(dest, bio);
		// Flag 1 is followed by the Position Parcelable, or flag 0 stands alone when location is
		// null; a reader must check the int before reading a Parcelable.
		if(location != null){
			dest.writeInt(1);
			dest.writeParcelable(location, flags);
		}else{
			dest.writeInt(0);
		}
		// followState and joinTime are written here, after location, not at their declaration
		// positions.
		dest.writeInt(followState);
		dest.writeLong(joinTime);
		// The latest Broadcast uses the same flag scheme, with 0 alone when it is absent.
		if(latestBroadcast != null){
			dest.writeInt(1);
			dest.writeParcelable(latestBroadcast, flags);
		}else{
			dest.writeInt(0);
		}
		// writeIntArray records the length before the values, so a reader learns the size even
		// after setRatings; the default array writes 8 and then eight ints.
		dest.writeIntArray(ratings);
		// writeList writes the list size and then each element through writeValue; an empty badges
		// list writes just a size of 0.
		dest.writeList(badges);
	}
}
