/*
 * Background task that fetches one page of followed places for a user and hands the PlaceList, the
 * mode and any error to ConcernListUI.onLoadResult.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Loads one page of the user's concerned places. Params are userId, page and mode, in that
 * order.
 */
public final class ConcernListLoadTask extends AsyncTask {
	private Exception error;
	private int mode;
	private ConcernListUI ui;
	
	public ConcernListLoadTask(ConcernListUI ui) {
		this.ui = ui;
	}
	
	private PlaceList queryConcernPlaces(Long... params) {
		long userId = params[0];
		int page = params[1].intValue();
		// mode is saved on the task so onPostExecute and onCancelled can pass it back.
		mode = params[2].intValue();
		PlaceList results = null;
		try {
			// The page size comes from the PAGENUM preference and is 30 when that preference is
			// unset.
			int per = TaltanorApplication.preferences.getInt("PAGENUM", 30);
			results = TaltanorApplication.api.getFollowedPlaces(userId, page, per);
		} catch (Exception e) {
			// A failure is kept in error and null is returned, so the UI gets both.
			error = e;
		}
		return results;
	}

	@Override
	protected Object doInBackground(Object... args) {
		return queryConcernPlaces((Long[]) args);
	}
	
	@Override
	protected void onCancelled() {
		// A cancelled load reports null results with whatever mode has been read so far.
		if (ui != null)
			ui.onLoadResult(null, mode, error);
	}

	@Override
	protected void onPostExecute(Object obj) {
		PlaceList results = (PlaceList) obj;
		if (ui != null)
			ui.onLoadResult(results, mode, error);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The UI is marked failed before the request runs, and onLoadResult later reports the real
		// outcome.
		if (ui != null)
			ui.markLoadFailed();
	}
}
