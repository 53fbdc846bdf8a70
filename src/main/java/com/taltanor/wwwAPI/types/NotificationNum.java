package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationNum implements Parcelable, Entity{
	private int totalCount;
	private int likeCount;
	private int commentCount;
	private int followCount;
	private int replyCount;
	private int shareCount;
	private int noticeCount;
	private int messageCount;

	private PlaceList notifications;

	public final int getMessageCount() {
		return messageCount;
	}

	public final void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public final void setNotifications(PlaceList notifications) {
		this.notifications = notifications;
	}

	public final int getNoticeCount() {
		return noticeCount;
	}

	public final void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}

	public final int getShareCount() {
		return shareCount;
	}

	public final void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public final int getLikeCount() {
		return likeCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(totalCount);
		dest.writeInt(likeCount);
		dest.writeInt(commentCount);
		dest.writeInt(followCount);
		dest.writeInt(replyCount);
		dest.writeInt(shareCount);
		dest.writeInt(noticeCount);
		dest.writeInt(messageCount);
		
		// The size prefix tells a reader how many elements follow. notifications must be set
		// before parceling, because size() is called on it directly.
		dest.writeInt(notifications.size());
		// Each LandlordNotification goes through writeParcelable, which records its class along
		// with its data.
		for (LandlordNotification notification : (Iterable<LandlordNotification>) notifications) {
			dest.writeParcelable(notification, flags);
		}
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public final int getFollowCount() {
		return followCount;
	}

	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public final int getReplyCount() {
		return replyCount;
	}

	public final void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public final void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
}
