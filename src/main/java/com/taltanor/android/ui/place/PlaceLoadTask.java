/*
 * Fetches one place by id in the background for PlaceUI. It shows the activity's loading dialog
 * before the call and passes the place and any error to onPlaceLoaded afterwards.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.Place;

/**
 * 加载群任务
 * 
 */
public final class PlaceLoadTask extends AsyncTask {
	private PlaceUI activity;
	private Exception error;

	public PlaceLoadTask(PlaceUI activity) {
		this.activity = activity;
	}

	private Place fetchPlace(Long... p_id) {
		long placeId = p_id[0];
		Place place = null;
		try {
			place = TaltanorApplication.api.getPlace(placeId);
		} catch (Exception e) {
			error = e;
		}
		return place;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		return fetchPlace((Long[]) param);
	}

	@Override
	protected final void onCancelled() {
		// Cancellation reports a null place, which makes onPlaceLoaded finish the activity.
		if (activity != null) {
			activity.onPlaceLoaded(null, error);
		}
	}

	@Override
	protected final void onPostExecute(Object value) {
		Place place = (Place)value;
		if (activity != null) {
			activity.onPlaceLoaded(place, error);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (activity != null) {
			activity.showLoadingDialog();
		}
	}

}
