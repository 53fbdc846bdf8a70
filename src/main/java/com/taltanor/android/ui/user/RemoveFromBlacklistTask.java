/*
 * Calls setBlacklist with 0 for one id on a background thread. The returned Toggle becomes a
 * success flag plus a MessageException carrying its label. The id is saved in userId during the
 * background step and handed back in onActionDone, so the listener can tell which user the outcome
 * is for.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.ui.callback.ActionResultListener;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Takes one traveller id off the blacklist in the background and reports the outcome to the
 * listener on the UI thread.
 */
public final class RemoveFromBlacklistTask extends AsyncTask<Long, Integer, Toggle> {
	/**
	 * Holds either the exception thrown by the call or the server label wrapped in a
	 * MessageException; written in the background and read in onPostExecute.
	 */
	private Exception error;
	private ActionResultListener listener;

	public RemoveFromBlacklistTask(ActionResultListener callback) {
		this.listener = callback;
	}

	@Override
	protected Toggle doInBackground(Long... params) {
		return removeFromBlacklist(params);
	}

	/**
	 * After cancel, AsyncTask does not run onPostExecute, so the listener hears nothing of a
	 * cancelled removal.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Toggle result) {
		boolean succ = false;

		// A null result means the call threw or returned nothing, so succ stays false and error
		// holds any caught exception.
		if (result != null) {

			if (result.isEnabled()) {

				// The label is passed in error even on success, so listeners must read succ first.
				this.error = new MessageException(result.getLabel());
				succ = true;
			} else {

				this.error = new MessageException(result.getLabel());
			}
		}

		if (this.listener != null) {
			this.listener.onActionDone(userId, succ, this.error);
		}
	}

	private Toggle removeFromBlacklist(Long... params) {
		// Only the first parameter is read; execute needs at least one id.
		final long travellerId = params[0];
		// Recorded before the call so the id is reported even when the call throws.
		userId = travellerId;

		Toggle result = null;

		try {

			result = TaltanorApplication.api.setBlacklist(travellerId, 0);
		} catch (Exception ex) {

			this.error = ex;
		}
		return result;
	}

	private long userId;
}
