/*
 * Broadcast receiver that closes the More screen when its broadcast arrives. It unregisters
 * itself, sets the activity's receiverRegistered flag to false, hides the loading dialog, then
 * finishes the activity.
 */
package com.taltanor.android.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {
	private MoreItemsActivity activity;

	ExitReceiver(MoreItemsActivity act) {
		this.activity = act;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.unregisterReceiver(this);
		activity.receiverRegistered = false;
		activity.hideLoadingDialog();
		activity.finish();
	}
}
