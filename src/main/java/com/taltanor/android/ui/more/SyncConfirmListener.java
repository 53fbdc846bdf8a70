/*
 * Confirm button of the cancel-synchronization dialog. It cancels any task still running, then
 * starts a new SynchronizationTask for its request code and stores it on the activity.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;

final class SyncConfirmListener implements android.content.DialogInterface.OnClickListener {
	private SynchronizationUI ui;
	private final int requestCode;

	SyncConfirmListener(SynchronizationUI ui, int requestCode) {
		this.ui = ui;
		this.requestCode = requestCode;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int which) {
		if (ui.syncing)
			ui.syncTask.cancel(true);
		// A fresh task is needed since each AsyncTask runs once; the request code goes in as its
		// only parameter.
		ui.syncTask = new SynchronizationTask(ui);
		ui.syncTask.execute(new Integer[] { Integer.valueOf(requestCode) });
	}
}
