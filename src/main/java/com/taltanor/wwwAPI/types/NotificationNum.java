/*
 * Entity counting unread items of several kinds alongside a PlaceList of notifications, and it can
 * be written to a Parcel. writeToParcel emits the eight counts as ints in declaration order, then
 * the list's size, then each element as a Parcelable.
 */
package com.taltanor.wwwAPI.types;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationNum implements Parcelable, Entity{
	private int grassrootsCount;
	private int grassrootsFollowCount;
	private int commentCount;
	private int followCount;
	private int atCount;
	private int broadcastCount;
	private int noticeCount;
	private int messageCount;

	/**
	 * No initial value: it is null until setNotifications is called, and writeToParcel calls
	 * size() on it, so writing before setting throws NullPointerException.
	 */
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

	public final int getBroadcastCount() {
		return broadcastCount;
	}

	public final void setBroadcastCount(int broadcastCount) {
		this.broadcastCount = broadcastCount;
	}

	public final int getGrassrootsFollowCount() {
		return grassrootsFollowCount;
	}

	public final void setGrassrootsCount(int grassrootsCount) {
		this.grassrootsCount = grassrootsCount;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(grassrootsCount);
		dest.writeInt(grassrootsFollowCount);
		dest.writeInt(commentCount);
		dest.writeInt(followCount);
		dest.writeInt(atCount);
		dest.writeInt(broadcastCount);
		dest.writeInt(noticeCount);
		dest.writeInt(messageCount);
		
		// The size prefix tells a reader how many Parcelables follow; for example, a list of 3
		// writes 3 and then three writeParcelable records.
		dest.writeInt(notifications.size());
		// Each element is cast to LandlordNotification during iteration; an element of another
		// type throws ClassCastException partway through writing.
		for (LandlordNotification notification : (Iterable<LandlordNotification>) notifications) {
			dest.writeParcelable(notification, flags);
		}
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final void setGrassrootsFollowCount(int grassrootsFollowCount) {
		this.grassrootsFollowCount = grassrootsFollowCount;
	}

	public final int getFollowCount() {
		return followCount;
	}

	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public final int getAtCount() {
		return atCount;
	}

	public final void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public final void setAtCount(int atCount) {
		this.atCount = atCount;
	}
}
