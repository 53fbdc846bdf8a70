/*
 * Background task that removes one third-party account from the user, chosen by request code, and
 * then updates the SynchronizationUI. onPreExecute sets ui.syncing, and both onCancelled and
 * onPostExecute clear it. After a success it strips the account's marker from the province string,
 * saves it through DatabaseManager and rebuilds the list.
 */
package com.taltanor.android.ui.more;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Toggle;

final class SynchronizationTask extends AsyncTask {
	private SynchronizationUI ui;
	private Exception error;
	private int requestCode;

	SynchronizationTask(SynchronizationUI ui) {
		this.ui = ui;
	}

	private Toggle runSync(Integer... params) {
		requestCode = params[0];

		try {
			// Codes 1021, 1020 and 1022 are the request codes used by SynchronizationUI. Any other
			// code makes no call and returns null.
			if (requestCode == 1021) {
				return TaltanorApplication.api.sync(1); // 1 means sina weibo
			} else if (requestCode == 1020) {
				return TaltanorApplication.api.sync(2); // 2 means renren
			} else if (requestCode == 1022) {
				return TaltanorApplication.api.sync(3); // 3 means tencent weibo
			}
		} catch (Exception e) {
			// Kept so that onPostExecute can show it as an error toast.
			error = e;
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runSync((Integer[]) params);
	}

	/**
	 * After cancel, this runs instead of onPostExecute, so only syncing is reset and no toast or
	 * list refresh happens.
	 */
	@Override
	protected final void onCancelled() {
		ui.syncing = false;
	}

	@Override
	protected final void onPostExecute(Object params) {
		Toggle result = (Toggle) params;
		ui.syncing = false;
		// A null result, from an exception or an unknown code, leaves syncSucceeded as it was.
		if (result != null) {
			if (result.isEnabled())
				ui.syncSucceeded = true;
			else {
				// A disabled answer becomes a MessageException holding the server's label, so the
				// toast shows that text.
				error = new MessageException(result.getLabel());
			}
		}

		if (error != null) {
			NotificationsUtil.showErrorToast(ui, error);
		}
		if (ui.syncSucceeded) {
			if (requestCode == 1021) {
				// Example: province "sina,renren," is stored as "renren,". The second replace on
				// the stripped string changes nothing, so that same value is saved with the
				// register time.
				TaltanorApplication.currentUser.setProvince(TaltanorApplication.currentUser.getProvince()
						.replace("sina,", ""));
				String param = TaltanorApplication.currentUser.getProvince().replace("sina,", "");
				DatabaseManager.updateSync(param,
						TaltanorApplication.currentUser.getRegisterTime());
			} else if (requestCode == 1020) {
				TaltanorApplication.currentUser.setProvince(TaltanorApplication.currentUser.getProvince()
						.replace("renren,", ""));
				String param = TaltanorApplication.currentUser.getProvince().replace("renren,", "");
				DatabaseManager.updateSync(param,
						TaltanorApplication.currentUser.getRegisterTime());
			} else if (requestCode == 1022) {
				TaltanorApplication.currentUser.setProvince(TaltanorApplication.currentUser.getProvince()
						.replace("tweibo,", ""));
				String param = TaltanorApplication.currentUser.getProvince().replace("tweibo,", "");
				DatabaseManager.updateSync(param,
						TaltanorApplication.currentUser.getRegisterTime());
			}

			// buildItems recomputes the checked flags from the new province, and
			// notifyDataSetChanged makes SyncItemAdapter redraw from the new list.
			ui.buildItems();
			ui.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the main thread before doInBackground, so syncing is already true when execute
		// returns.
		ui.syncing = true;
	}
}
