/*
 * Fetches notices after a given id off the UI thread. It hands the list, the tab type and any
 * error to NotificationActivity.onNoticesLoaded.
 */
package com.taltanor.android.ui.notification;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class NoticeLoadTask extends AsyncTask {

	private int tabType;

	private NotificationActivity activity;

	private Exception error;

	public NoticeLoadTask(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Parameters are [0] since id (0 for tabs other than 0) and [1] tab type. The page size comes
	 * from "PAGENUM", 30 if unset.
	 */
	private PlaceList loadNotices(final Long... parameters) {
		PlaceList placeList = null;
		long sinceId = parameters[0];
		// Set before the call, so a failed load still reports the right tab.
		tabType = parameters[1].intValue();

		try {
			placeList = TaltanorApplication.api.getNotices(sinceId, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception ex) {
			// On failure the list stays null and the exception is passed to onNoticesLoaded with
			// it.
			error = ex;
		}
		return placeList;
	}

	@Override
	protected final Object doInBackground(final Object... parameters) {
		// Callers must execute with a Long[]. That array becomes the varargs array, so the cast
		// succeeds.
		return loadNotices((Long[]) parameters);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		PlaceList placeList = (PlaceList) result;
		if (null != activity) {
			activity.onNoticesLoaded(placeList, tabType, error);
		}

	}

	@Override
	protected final void onPreExecute() {
	}

}
