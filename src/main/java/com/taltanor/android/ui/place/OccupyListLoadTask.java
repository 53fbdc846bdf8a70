/*
 * Loads one page of the user's places in the background. It reports the list, the requested page
 * index and any error to OccupyListUI, both on normal completion and on cancellation.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * 加载群占据
 * 
 */
public final class OccupyListLoadTask extends AsyncTask {
	private OccupyListUI listUI;
	private Exception error;
	// used to notify ui update current page.
	private int pageIndex;

	public OccupyListLoadTask(OccupyListUI context) {
		listUI = context;
	}

	/**
	 * Params are uid, minimum id and page index, all as Long. Page size comes from the PAGENUM
	 * preference, or 30 when it is unset.
	 */
	private PlaceList fetchPage(Long... param) {
		long uid = param[0];
		long minId = param[1];
		pageIndex = param[2].intValue();
		PlaceList list = null;
		try {
			list = TaltanorApplication.api.getMyPlaces(uid, minId,
					TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			error = e;
		}
		return list;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		return fetchPage((Long[]) param);
	}

	@Override
	protected final void onCancelled() {
		// A cancelled load still reports back, with a null list, so the UI still hears about that
		// page.
		if (listUI != null) {
			listUI.onLoadResult(null, pageIndex, error);
		}
	}

	@Override
	protected final void onPostExecute(Object value) {
		PlaceList list = (PlaceList) value;
		if (listUI != null)
			listUI.onLoadResult(list, pageIndex, error);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listUI != null)
			listUI.markLoadFailed();
	}
}
