/*
 * Fetches a page of nearby broadcasts around the cached location, filtered by category, time,
 * distance and sort order. It returns the list, request type and any error to onUsersLoaded.
 */
package com.taltanor.android.ui.nearby;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.PlaceList;

public final class UserListTask extends AsyncTask {
	private int requestType;
	private NearbyActivity activity;
	private Exception error;

	public UserListTask(NearbyActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
	}

	private PlaceList fetchUserList(Integer... params) {
		int categoryId = params[0];
		int timeLimit = params[1];
		// Stored in a field so onCancelled and onPostExecute can report it.
		requestType = params[2];
		int pageIndex = params[3];
		int distanceLimit = params[4];
		int orderBy = params[5];

		PlaceList placeList = null;

		try {
			GeoLocation location = activity.getCachedLocation();
			placeList = TaltanorApplication.api.getNearbyBroadcasts(categoryId, timeLimit,
					location, pageIndex, TaltanorApplication.preferences.getInt("PAGENUM", 30),distanceLimit,orderBy);
			// The sort mode is recorded globally only when the page holds at least one item.
			if(placeList!=null&&placeList.size()>0)
				TaltanorApplication.lastSortMode = orderBy;
		} catch (Exception e) {
			// The list stays null and the error is handed to the activity.
			this.error = e;
		}
		return placeList;
	}

	protected Object doInBackground(Object... args) {
		return fetchUserList((Integer[]) args);
	}

	protected void onCancelled() {
		activity.onUsersLoaded(null, requestType, error);
	}

	protected void onPostExecute(Object result) {
		PlaceList userList = (PlaceList) result;
		activity.onUsersLoaded(userList, requestType, error);
	}

}
