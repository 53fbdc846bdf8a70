/*
 * Runs a place search off the main thread. It passes the places, the list page number and any
 * caught error to the search screen's place callback, also when cancelled.
 */
package com.taltanor.android.ui.search;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlaceSearchTask extends AsyncTask {
	private int page;
	private Exception error;
	private SearchUI searchUI;

	public PlaceSearchTask(SearchUI searchUI) {
		super();

		this.searchUI = searchUI;
	}

	/**
	 * params[0] is the API page and params[1] the list page echoed back; the page size is the
	 * PAGENUM preference, 30 when unset.
	 */
	private PlaceList search(Integer... params) {
		PlaceList places = null;
		int page = params[0];
		this.page = params[1];
		try {
			places = TaltanorApplication.api.searchPlace(searchUI.getQuery(), page, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			// A failure yields a null result, and the exception is kept for the callback to toast.
			places = null;
			error = e;
		}
		return places;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return search((Integer[]) params);
	}

	@Override
	protected final void onCancelled() {
		if (searchUI != null) {
			searchUI.onPlaceSearchResult(null, page, error);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		PlaceList r = (PlaceList) result;
		if (searchUI != null) {
			searchUI.onPlaceSearchResult(r, page, error);
		}
	}

	@Override
	protected final void onPreExecute() {}
}
