/*
 * Fetches the notification count from the API off the main thread and applies it to the main tab
 * activity. noticeFetchRunning is set true before the fetch starts and false again when it ends or
 * is cancelled, so the activity can tell a fetch is in progress.
 */
package com.taltanor.android.ui;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.NotificationNum;

final class NotificationTask extends AsyncTask<Object, Boolean, Object> {
	private MainTabActivity activity;

	NotificationTask(MainTabActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any exception is logged and turned into null, so a failed fetch leaves the counts unchanged.
	 */
	private static NotificationNum fetchNotificationNum() {
		NotificationNum noticeNum;
		try {
			noticeNum = TaltanorApplication.api.getNotificationCount();
		} catch (Exception e) {
			TextHelper.logDebug("MainTabActivity", "Error getting notificationNum in  service." + e);
			noticeNum = null;
		}
		return noticeNum;
	}

	protected final Object doInBackground(Object... params) {
		return fetchNotificationNum();
	}

	@Override
	protected final void onPostExecute(Object result) {
		NotificationNum noticeNum = (NotificationNum) result;
		activity.noticeFetchRunning = false;
		if (noticeNum != null) {
			MainTabActivity.updateNotificationNum(activity, noticeNum);
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.noticeFetchRunning = true;
	}

	@Override
	protected final void onCancelled() {
		activity.noticeFetchRunning = false;
	}

}
