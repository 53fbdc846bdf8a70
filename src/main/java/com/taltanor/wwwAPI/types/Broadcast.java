/*
 * Holds one broadcast and carries it between Android components as a Parcelable. A new instance is
 * filled through setters. The platform rebuilds one through CREATOR and the Parcel constructor,
 * which must read the fields in exactly the order and types that writeToParcel writes them. Only
 * the fields from id through repostPictureUrl take part in that round trip.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;
import com.taltanor.wwwAPI.util.ParcelUtils;

/**
 * A post on a place. The rt fields describe the reposted broadcast, if any.
 */
public class Broadcast implements Parcelable, Entity {
	private long id;
	private String content;
	private String pictureUrl;
	private long userId;
	private String userName;
	private String portraitUrl;
	private int gender;
	private long placeId;
	private String placeName;
	private long commentCount;
	private long createTime;
	private long repostId;
	private String repostContent;
	private String repostPictureUrl;

	/**
	 * The fields from here down are not written by writeToParcel. A Broadcast rebuilt from a
	 * parcel therefore has them at 0, false or null, even when the sender had set them.
	 */
	private boolean sign;
	private int vip;
	private long quotePlaceId;
	private String quotePlaceName;
	private String placePhoto;
	private long repostCount;
	private long praiseCount;
	private boolean praised;
	private long praiseBid;
	private String source;
	private long rtUid;
	private String rtUname;
	private long rtPlaceId;
	private String rtPlaceName;
	private long rtCommentCount;
	private long rtRepostCount;
	private long rtPraiseCount;
	private boolean rtPraised;

	/**
	 * Android looks up this field by the name CREATOR when it unparcels a Broadcast, so it must
	 * stay public, static and named exactly this way.
	 */
	public static final Parcelable.Creator CREATOR = new BroadcastCreator();

	/**
	 * Leaves every field at its Java default (0, false or null) until setters fill it.
	 */
	public Broadcast() {
		super();
	}

	/**
	 * Reads in writeToParcel's order.
	 */
	public Broadcast(Parcel in) {
		// Each read consumes the next value in the parcel, so one read of the wrong type or in the
		// wrong place shifts every later field. A field added here must be added to writeToParcel
		// at the same position.
		id = in.readLong();
		// Strings are read with readNullableString and written with writeNullableString, and the
		// two must stay paired for each field.
		content = ParcelUtils.readNullableString(in);
		pictureUrl = ParcelUtils.readNullableString(in);
		userId = in.readLong();
		userName = ParcelUtils.readNullableString(in);
		portraitUrl = ParcelUtils.readNullableString(in);
		// gender is the only int. Reading it as a long would consume the following bytes too and
		// misalign everything after it.
		gender = in.readInt();
		placeId = in.readLong();
		placeName = ParcelUtils.readNullableString(in);
		commentCount = in.readLong();
		createTime = in.readLong();
		repostId = in.readLong();
		repostContent = ParcelUtils.readNullableString(in);
		repostPictureUrl = ParcelUtils.readNullableString(in);
	}

	/**
	 * 0 declares that the flattened contents hold no file descriptors; only numbers and strings
	 * are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 14 values: longs for ids, counts and times, an int for gender and nullable strings
	 * for text. flags is not used because nothing nested is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		ParcelUtils.writeNullableString(dest, content);
		ParcelUtils.writeNullableString(dest, pictureUrl);
		dest.writeLong(userId);
		ParcelUtils.writeNullableString(dest, userName);
		ParcelUtils.writeNullableString(dest, portraitUrl);
		dest.writeInt(gender);
		dest.writeLong(placeId);
		ParcelUtils.writeNullableString(dest, placeName);
		dest.writeLong(commentCount);
		dest.writeLong(createTime);
		dest.writeLong(repostId);
		ParcelUtils.writeNullableString(dest, repostContent);
		ParcelUtils.writeNullableString(dest, repostPictureUrl);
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

	public final String getPictureUrl() {
		return pictureUrl;
	}

	public final void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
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

	public final int getGender() {
		return gender;
	}

	public final void setGender(int gender) {
		this.gender = gender;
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

	public final long getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final long getRepostId() {
		return repostId;
	}

	public final void setRepostId(long repostId) {
		this.repostId = repostId;
	}

	public final String getRepostContent() {
		return repostContent;
	}

	public final void setRepostContent(String repostContent) {
		this.repostContent = repostContent;
	}

	public final String getRepostPictureUrl() {
		return repostPictureUrl;
	}

	public final void setRepostPictureUrl(String repostPictureUrl) {
		this.repostPictureUrl = repostPictureUrl;
	}

	public final void setSign(boolean sign) {
		this.sign = sign;
	}

	public final void setVip(int vip) {
		this.vip = vip;
	}

	public final void setQuotePlaceId(long quotePlaceId) {
		this.quotePlaceId = quotePlaceId;
	}

	public final void setQuotePlaceName(String quotePlaceName) {
		this.quotePlaceName = quotePlaceName;
	}

	public final void setPlacePhoto(String placePhoto) {
		this.placePhoto = placePhoto;
	}

	public final void setRepostCount(long repostCount) {
		this.repostCount = repostCount;
	}

	public final void setPraiseCount(long praiseCount) {
		this.praiseCount = praiseCount;
	}

	public final void setPraised(boolean praised) {
		this.praised = praised;
	}

	public final void setPraiseBid(long praiseBid) {
		this.praiseBid = praiseBid;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void setRtUid(long rtUid) {
		this.rtUid = rtUid;
	}

	public final void setRtUname(String rtUname) {
		this.rtUname = rtUname;
	}

	public final void setRtPlaceId(long rtPlaceId) {
		this.rtPlaceId = rtPlaceId;
	}

	public final void setRtPlaceName(String rtPlaceName) {
		this.rtPlaceName = rtPlaceName;
	}

	public final void setRtCommentCount(long rtCommentCount) {
		this.rtCommentCount = rtCommentCount;
	}

	public final void setRtRepostCount(long rtRepostCount) {
		this.rtRepostCount = rtRepostCount;
	}

	public final void setRtPraiseCount(long rtPraiseCount) {
		this.rtPraiseCount = rtPraiseCount;
	}

	public final void setRtPraised(boolean rtPraised) {
		this.rtPraised = rtPraised;
	}
}
