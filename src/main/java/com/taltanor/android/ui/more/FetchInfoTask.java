/*
 * Asks the server on a background thread whether an update exists for the version from
 * AppConfig.getVersion(), then passes the VersionInfo to the UpdateCheckListener on the main
 * thread.
 */
package com.taltanor.android.ui.more;

import android.os.AsyncTask;

import com.taltanor.android.AppConfig;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.UpdateCheckListener;
import com.taltanor.wwwAPI.types.VersionInfo;

public final class FetchInfoTask extends AsyncTask {
	private UpdateCheckListener callback;
	private Exception error;

	public FetchInfoTask(UpdateCheckListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Any exception from the call is kept in error and null is returned, so the callback receives
	 * null when the check fails.
	 */
	private VersionInfo fetchInfo() {
		VersionInfo result = null;
		try {
			result = TaltanorApplication.api.checkUpdate(AppConfig.getVersion());
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchInfo();
	}

	@Override
	protected final void onPostExecute(Object params) {
		VersionInfo result = (VersionInfo) params;
		if (null != callback) {
			callback.onUpdateChecked(result);
		}
	}
}
