/*
 * Fetches one page of followed broadcasts off the UI thread. It returns the page, the tab type and
 * any error to NotificationActivity.onCommentsLoaded.
 */
package com.taltanor.android.ui.notification;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class CommentMessageLoadTask extends AsyncTask {

	private NotificationActivity activity;

	private Exception error;

	private int tabType;

	public CommentMessageLoadTask(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Parameters are [0] page index and [1] tab type. The page size comes from the "PAGENUM"
	 * preference, 30 if unset.
	 */
	private PlaceList loadCommentMessages(final Long... parameters) {
		PlaceList placeList = null;
		// 获取页码值
		long pageIndex = parameters[0];
		// Kept in a field so onPostExecute can report which tab the result is for.
		tabType = parameters[1].intValue();

		try {
			// 调用JAVA WebAPI获取
			placeList = TaltanorApplication.api.getFollowedBroadcasts(pageIndex,
					TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception ex) {
			// On failure the list stays null and the exception goes to the activity with it.
			error = ex;
		}
		return placeList;
	}

	@Override
	protected final Object doInBackground(final Object... parameters) {
		// The cast holds only because callers pass a Long[] to execute, which becomes the varargs
		// array itself. Separate Long arguments would arrive as an Object[] and throw
		// ClassCastException.
		return loadCommentMessages((Long[]) parameters);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		PlaceList placeList = (PlaceList) result;
		// The activity is set in the constructor, so this check matters only if null was passed.
		if (null != activity) {
			activity.onCommentsLoaded(placeList, tabType, error);
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
