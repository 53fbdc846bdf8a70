/*
 * Loads a page of nearby places for the activity's cached location and reports the list, request
 * type and any error back to onPlacesLoaded.
 */
package com.taltanor.android.ui.nearby;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlaceListTask extends AsyncTask {
	private int requestType;
	private NearbyActivity activity;
	private Exception error;

	public PlaceListTask(NearbyActivity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
	}

	private PlaceList fetchPlaceList(Integer... params) {
		// Kept in a field so both result callbacks can hand it back.
		requestType = params[0];
		int pageIndex = params[1];
		PlaceList placeList;
		try {
			GeoLocation location = activity.getCachedLocation();
			// Page size comes from the PAGENUM preference, or 30 if it is unset.
			placeList = TaltanorApplication.api.searchNearby(location,
					pageIndex, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			placeList = null;
			// The exception is saved and passed to the activity instead of being thrown.
			this.error = e;
		}
		return placeList;
	}

	protected Object doInBackground(Object... args) {
		return fetchPlaceList((Integer[]) args);
	}

	protected void onCancelled() {
		if (activity != null) {
			activity.onPlacesLoaded(null, requestType, error);
		}
	}

	protected void onPostExecute(Object result) {
		PlaceList placeList = (PlaceList) result;
		if (activity != null) {
			activity.onPlacesLoaded(placeList, requestType, error);
		}
	}

}
