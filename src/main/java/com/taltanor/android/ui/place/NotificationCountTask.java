/*
 * Background task that takes a place id as its only parameter, queries the API for the current
 * notification counts and copies them into the current user's rating slots on the UI thread.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.NotificationNum;

/**
 * 信息显示时后台进行的任务
 * 
 */
final class NotificationCountTask extends AsyncTask {
	private PlaceUI activity;
	private long placeId;

	NotificationCountTask(PlaceUI activity) {
		this.activity = activity;
	}

	private NotificationNum fetchNotificationCount(Long... param) {
		placeId = param[0];

		NotificationNum num = null;
		// Any API failure is swallowed and leaves num null, so onPostExecute changes nothing.
		try {
			TaltanorApplication.api.getPlaceBroadcasts(placeId, 0, 1);
			// get current notification result
			num = TaltanorApplication.api.getNotificationCount();
		} catch (Exception e) {
			// ignore if service go wrong
		}
		return num;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		return fetchNotificationCount((Long[]) param);
	}

	@Override
	protected final void onPostExecute(Object value) {
		NotificationNum num = (NotificationNum)value;
		if (num != null) {
			// Slot 0 holds the share count and slot 1 the message count.
			TaltanorApplication.currentUser.setRatingAt(0, num.getBroadcastCount());
			TaltanorApplication.currentUser.setRatingAt(1, num.getMessageCount());
		}
	}

}
