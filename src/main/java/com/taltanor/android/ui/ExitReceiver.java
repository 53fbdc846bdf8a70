/*
 * Closes a TaltanorBaseActivity when the broadcast it is registered for arrives. It first
 * unregisters itself and records that with markUnregistered, so it acts only once. Then it hides
 * the loading dialog and finishes the activity.
 */
package com.taltanor.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {

	private TaltanorBaseActivity activity;

	ExitReceiver(TaltanorBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.unregisterReceiver(this);
		TaltanorBaseActivity.markUnregistered(activity);
		activity.hideLoadingDialog();
		activity.finish();
	}
}
