/*
 * Loads one page of a place's fans in the background and hands it to PlaceFansListUI. Parameters
 * are placeId, start and a request tag, in that order; the tag is echoed back through onFansLoaded
 * on completion and on cancel, which passes a null list. onPreExecute calls markLoading before the
 * request starts.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlaceFansListTask extends
		AsyncTask<Long, Integer, PlaceList> {
	private Exception error;
	private PlaceFansListUI activity;
	private int requestTag;

	public PlaceFansListTask(PlaceFansListUI activity) {
		this.activity = activity;
	}

	@Override
	protected PlaceList doInBackground(Long... params) {
		return loadFans(params);
	}

	@Override
	protected void onPostExecute(PlaceList result) {

		if (this.activity != null) {
			this.activity.onFansLoaded(result, this.requestTag, this.error);
		}
	}

	@Override
	protected void onCancelled() {
		if (this.activity != null) {
			this.activity.onFansLoaded(null, this.requestTag, this.error);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (this.activity != null) {

			this.activity.markLoading();
		}
	}

	private PlaceList loadFans(Long... params) {
		final long placeId = params[0];
		final long start = (params[1]);
		this.requestTag = params[2].intValue();

		PlaceList list = null;

		try {

			// Page size comes from the "PAGENUM" preference, 30 when unset; a thrown exception
			// leaves list null and is passed on as the error.
			list = TaltanorApplication.api.getFans(placeId, start,
					TaltanorApplication.preferences
							.getInt("PAGENUM", 30));
		} catch (Exception ex) {
			this.error = ex;
		}
		return list;
	}
}
