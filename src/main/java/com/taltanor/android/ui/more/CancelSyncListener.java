/*
 * Dialog button handler for the cancel-synchronization dialog. It only cancels the dialog, leaving
 * the account and any running sync untouched.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;

final class CancelSyncListener implements android.content.DialogInterface.OnClickListener {
	private SynchronizationUI ui;

	CancelSyncListener(SynchronizationUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int which) {
		dlgInterface.cancel();
	}
}
