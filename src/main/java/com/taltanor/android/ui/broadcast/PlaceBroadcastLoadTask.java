/*
 * Fetches one page of a place's broadcasts in the background: params[0] is the place id and
 * params[1] a broadcast id passed to the API, with the page size from the PAGENUM preference
 * (default 30). Finished or cancelled, the task reports to PlaceChattingUI.onBroadcastsLoaded with
 * from 0; after cancellation the list is null, so only the stored error and the header reset
 * apply.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlaceBroadcastLoadTask extends AsyncTask {
	private Exception error;
	private PlaceChattingUI chat;

	public PlaceBroadcastLoadTask(PlaceChattingUI chat) {
		this.chat = chat;
	}

	private PlaceList fetchPage(Long... params) {
		long pid = params[0];
		long bid = params[1];
		PlaceList broadcasts = null;
		try {
			broadcasts = TaltanorApplication.api.getPlaceBroadcasts(pid, bid,
					TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} catch (Exception e) {
			error = e;
		}
		return broadcasts;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchPage((Long[])params);
	}

	@Override
	protected final void onCancelled() {
		if (chat != null) {
			chat.onBroadcastsLoaded(null, 0, error);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		PlaceList broadcasts = (PlaceList) result;
		if (chat != null) {
			chat.onBroadcastsLoaded(broadcasts, 0, error);
		}
	}
}
