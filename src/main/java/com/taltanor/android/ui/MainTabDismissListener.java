/*
 * Dialog button handler that dismisses the dialog without cancelling it, so no cancel listener
 * runs.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;

final class MainTabDismissListener implements DialogInterface.OnClickListener {

	private MainTabActivity activity;

	MainTabDismissListener(MainTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
