/*
 * Loads one broadcast by the detail screen's broadcastId off the main thread and returns it to
 * DetailUI2. onPreExecute switches the loading state on, doInBackground calls the API and keeps
 * any exception, and onPostExecute switches loading off, then either shows the broadcast and
 * starts the screen's comment task, or closes the screen, with an error toast first if the call
 * failed.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Broadcast;

final class BroadcastDetailLoadTask extends AsyncTask {
	private Exception error;
	private DetailUI2 detailUI;

	BroadcastDetailLoadTask(DetailUI2 detailUI) {
		this.detailUI = detailUI;
	}

	private Broadcast fetchBroadcast() {
		Broadcast broadcast = null;
		try {
			broadcast = TaltanorApplication.api.getBroadcastById(detailUI.broadcastId);
		} catch (Exception e) {
			// The exception is kept for onPostExecute, which runs on the main thread and can show
			// a toast; the method then returns null.
			error = e;
		}
		return broadcast;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchBroadcast();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Broadcast b = (Broadcast) result;
		detailUI.setLoadingState(false);
		if (error != null) {
			NotificationsUtil.showErrorToast(detailUI, error);
			detailUI.finish();
		}
		if (b == null) {
			detailUI.finish();
		} else {
			DetailUI2.showBroadcast(detailUI, b);
			// The comment task starts, with arguments 0 and 1, only after the broadcast is on
			// screen.
			detailUI.commentTask.execute(new Long[] { Long.valueOf(0L), Long.valueOf(1L) });
		}
	}

	@Override
	protected final void onPreExecute() {
		detailUI.setLoadingState(true);
	}
}
