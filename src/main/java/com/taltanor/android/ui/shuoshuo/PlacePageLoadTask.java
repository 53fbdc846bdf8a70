/*
 * Calls getAttentionPlaces on a worker thread with the page and the PAGENUM size, 30 if unset. It
 * gives the entries, the page type and any error to onPlacesLoaded.
 */
package com.taltanor.android.ui.shuoshuo;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.Bucket;

/**
 * Loads one page of the followed places' broadcasts. Parameters are the page type (1 replaces,
 * 0 appends) and the page, counted from 1.
 */
final class PlacePageLoadTask extends AsyncTask<Integer, Integer, Bucket> {
	private ShuoshuoActivity activity;
	private int pageType;
	private Exception error;

	PlacePageLoadTask(ShuoshuoActivity a) {
		activity = a;
	}

	@Override
	protected final Bucket doInBackground(Integer... params) {
		Bucket result = null;
		pageType = params[0];
		try {
			result = TaltanorApplication.api.getAttentionPlaces(params[1],
					TaltanorApplication.preferences.getInt("PAGENUM", 30), 0);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Bucket result) {
		// A failed call passes a null list, so showPage keeps the current rows and does not
		// advance the tab's page.
		activity.onPlacesLoaded(result == null ? null : result.getEntries(), pageType, error);
	}
}
