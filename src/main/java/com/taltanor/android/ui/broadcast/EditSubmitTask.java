/*
 * Sends an edited broadcast in the background: params[0] is the broadcast id, params[1] the edit
 * time, and the text is read from EditUI. The result is always null; whether the task finishes or
 * is cancelled, EditUI.onForwardResult gets the stored exception, or null after success.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.EditUI;
import com.taltanor.wwwAPI.types.Toggle;

public final class EditSubmitTask extends AsyncTask {
	private Exception error;
	private EditUI editUI;

	public EditSubmitTask(EditUI editUI) {
		this.editUI = editUI;
	}

	private Toggle submitEdit(Long... params) {
		long bid = params[0];
		long editTime = params[1];
		try {
			TaltanorApplication.api.repostBroadcast(bid,
					editTime, editUI.getContent());
		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return submitEdit((Long[]) params);
	}

	@Override
	protected final void onCancelled() {
		if (editUI != null) {
			editUI.onForwardResult(error);
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (editUI != null) {
			editUI.onForwardResult(error);
		}
	}
}
