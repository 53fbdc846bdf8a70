/*
 * Dialog button handler that cancels the dialog on any button, which also fires any cancel
 * listener set on it.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;

final class MainTabCancelListener implements DialogInterface.OnClickListener {

	private MainTabActivity activity;

	MainTabCancelListener(MainTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
