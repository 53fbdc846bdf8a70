/*
 * Dialog button handler on the splash screen that cancels the dialog and then continues through
 * goToMain.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;

final class SplashCancelListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;

	SplashCancelListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.goToMain();
	}

}
