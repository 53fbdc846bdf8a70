/*
 * Runs a user search off the main thread. It reports the users, the list page number and any
 * caught error to the search screen's user callback, also when cancelled.
 */
package com.taltanor.android.ui.search;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class UserSearchTask extends AsyncTask {
	private int page;
	private Exception error;
	private SearchUI searchUI;

	public UserSearchTask(SearchUI searchUI) {
		super();

		this.searchUI = searchUI;
	}

	/**
	 * params[0] is the start id passed to the API and params[1] the list page, narrowed to int for
	 * the callback; the page size is PAGENUM, 30 when unset.
	 */
	private PlaceList search(Long... params) {
		PlaceList users = null;
		long startId = params[0];
		this.page = params[1].intValue();
		try {
			users = TaltanorApplication.api.searchUsers(searchUI.getQuery(), startId, TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			// A failure yields a null result, and the exception is kept so the callback can show
			// it.
			users = null;
			error = e;
		}
		return users;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return search((Long[]) params);
	}

	@Override
	protected final void onCancelled() {
		if (searchUI != null) {
			searchUI.onUserSearchResult(null, page, error);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		PlaceList r = (PlaceList) result;
		if (searchUI != null) {
			searchUI.onUserSearchResult(r, page, error);
		}
	}

	@Override
	protected final void onPreExecute() {}
}
