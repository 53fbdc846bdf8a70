/*
 * Dialog button handler that logs the user out through the application object, then opens
 * SplashActivity and finishes the current activity.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.SplashActivity;

final class LogoutListener implements DialogInterface.OnClickListener {
	private MoreItemsActivity activity;

	LogoutListener(MoreItemsActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((TaltanorApplication) activity.getApplication()).logout();
		Intent intent = new Intent(activity, SplashActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if SplashActivity is already in the task, the activities
		// above it are closed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
