/*
 * Fetches unread counts off the main thread: one broadcast request for the given place, then the
 * notification counts. On success these become the current user's ratings 0 and 1 and the parent
 * tab badge.
 */
package com.taltanor.android.ui.nearby;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.types.NotificationNum;

final class NotificationCountTask extends AsyncTask {
	private NearbyActivity activity;
	private long placeId;

	NotificationCountTask(NearbyActivity activity) {
		this.activity = activity;
	}

	private NotificationNum fetchNotifications(Long... placeIds) {

		// Only the first Long passed to execute is read.
		this.placeId = placeIds[0];
		NotificationNum unread = null;
		try {
			TaltanorApplication.api.getPlaceBroadcasts(placeId, 0L, 1);
			unread = TaltanorApplication.api.getNotificationCount();
		} catch (Exception e) {
		}
		// Any exception leaves this null, so onPostExecute skips every update.
		return unread;
	}

	protected Object doInBackground(Object... params) {
		return fetchNotifications((Long[]) params);
	}

	protected void onPostExecute(Object result) {
		NotificationNum unread = (NotificationNum) result;
		if (result != null) {
			TaltanorApplication.currentUser.setRatingAt(0, unread.getBroadcastCount());
			// The badge reads these ratings back, so both writes come first.
			TaltanorApplication.currentUser.setRatingAt(1, unread.getMessageCount());
			// update badge
			((MainTabActivity) activity.getParent()).updateBadge(0, TaltanorApplication.currentUser.getRating(0), TaltanorApplication.currentUser.getRating(1));
		}
	}

}
