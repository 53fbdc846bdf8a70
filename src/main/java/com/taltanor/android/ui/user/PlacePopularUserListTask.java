/*
 * Loads one page of a place's popular users in the background and returns it to
 * PlacePopularUserListUI through onUsersLoaded. Parameters are placeId, start and a request tag,
 * in that order; the tag is echoed back both on completion and on cancel, where the list is null.
 * Unlike the fans task, nothing marks the activity as loading first.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlacePopularUserListTask extends
		AsyncTask<Long, Integer, PlaceList> {
	private Exception error;
	private PlacePopularUserListUI activity;
	private int requestTag;

	public PlacePopularUserListTask(PlacePopularUserListUI activity) {
		this.activity = activity;
	}

	@Override
	protected PlaceList doInBackground(Long... params) {
		return loadPopularUsers(params);
	}

	@Override
	protected void onPostExecute(PlaceList result) {

		if (this.activity != null) {
			this.activity.onUsersLoaded(result, this.requestTag, this.error);
		}
	}

	@Override
	protected void onCancelled() {
		if (this.activity != null) {
			this.activity.onUsersLoaded(null, this.requestTag, this.error);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private PlaceList loadPopularUsers(Long... params) {
		final long placeId = params[0];
		final long start = (params[1]);
		// If the task is cancelled before this runs, requestTag stays 0 in the onCancelled report.
		this.requestTag = params[2].intValue();

		PlaceList list = null;

		try {

			list = TaltanorApplication.api.getPlacePopulars(placeId, start,
					TaltanorApplication.preferences
							.getInt("PAGENUM", 30));
		} catch (Exception ex) {
			this.error = ex;
		}
		return list;
	}
}
