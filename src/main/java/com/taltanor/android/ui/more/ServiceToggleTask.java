/*
 * Runs the server's offlinePush call in the background and then, on the main thread, acts on the
 * mode given as the first parameter. Exceptions are dropped, and the call then counts as not
 * enabled.
 */
package com.taltanor.android.ui.more;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.Toggle;

final class ServiceToggleTask extends AsyncTask {
	private int mode;

	ServiceToggleTask() {
	}

	private Toggle runToggle(Integer... params) {
		Toggle toggle = null;
		// Stored here so that onPostExecute can pick the action: 2 when the switch was turned on,
		// 0 when it was turned off.
		mode = params[0];

		try {
			toggle = TaltanorApplication.api.offlinePush();
		} catch (Exception e) {
		}
		return toggle;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runToggle((Integer[]) params);
	}

	@Override
	protected final void onPostExecute(Object params) {
		Toggle result = (Toggle) params;
		if (null != result && result.isEnabled()) {
			// Only an enabled answer starts or stops TaltanorService. A failed switch-on sets
			// offline mode back to false, while a failed switch-off changes nothing.
			if (mode == 2)
				TaltanorService.start();
			else if (mode == 0)
				TaltanorService.stop();
		} else {
			if (mode == 2)
				TextHelper.setOfflineMode(false);
		}
	}
}
