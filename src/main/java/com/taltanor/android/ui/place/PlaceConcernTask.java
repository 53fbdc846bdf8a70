/*
 * Toggles whether the user follows a place. In the background it sends the opposite of the place's
 * current attention flag to the API, then passes a success flag and error to a BoolResultListener
 * on the UI thread.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.ui.callback.BoolResultListener;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * 关注群
 * 
 */
public final class PlaceConcernTask extends AsyncTask {
	private BoolResultListener listener;
	private Exception error;

	public PlaceConcernTask(BoolResultListener listener) {
		this.listener = listener;
	}

	private Toggle toggleConcern(Place... place) {
		Place pl = place[0];
		Toggle result = null;
		// Requests 1 to follow when the place is not followed yet, and 0 to unfollow otherwise.
		int follow = !pl.isAttention() ? 1 : 0;
		try {
			result = TaltanorApplication.api.attentionPlace(pl.getPlaceId(), follow);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		return toggleConcern((Place[]) param);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object value) {
		Toggle status = (Toggle)value;
		boolean success = false;
		// Success follows the toggle's enabled flag. In both cases error becomes a
		// MessageException holding the server label, and a null toggle leaves success false with
		// any caught exception.
		if (status != null) {
			if (status.isEnabled()) {
				success = true;
				error = new MessageException(status.getLabel());
			} else {
				error = new MessageException(status.getLabel());
				success = false;
			}
		}

		if (listener != null) {
			listener.onBoolResult(success, error);
		}
	}

	@Override
	protected final void onPreExecute() {
	}

}
