/*
 * Runs a broadcast search off the main thread. It hands the result, the list page number and any
 * caught error back to the search screen's broadcast callback, which fills the list. It also
 * reports back when cancelled.
 */
package com.taltanor.android.ui.search;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class BroadcastSearchTask extends AsyncTask {
	private int page;
	private Exception error;
	private SearchUI searchUI;

	public BroadcastSearchTask(SearchUI searchUI) {
		super();

		this.searchUI = searchUI;
	}

	/**
	 * params[0] is the API page to request and params[1] is the list page, which is echoed back to
	 * the callback; the page size comes from the PAGENUM preference, 30 when unset.
	 */
	private PlaceList search(Integer... params) {
		PlaceList broadcasts = null;
		int page = params[0];
		this.page = params[1];
		try {
			broadcasts = TaltanorApplication.api.searchBroadcast(searchUI.getQuery(), page, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			broadcasts = null;
			error = e;
		}
		return broadcasts;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return search((Integer[]) params);
	}

	@Override
	protected final void onCancelled() {
		// A cancelled task still reports back with no results, so the screen re-enables its search
		// button.
		if (searchUI != null) {
			searchUI.onBroadcastSearchResult(null, page, error);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		PlaceList r = (PlaceList) result;
		if (searchUI != null) {
			searchUI.onBroadcastSearchResult(r, page, error);
		}
	}

	@Override
	protected final void onPreExecute() {
		
	}
}
