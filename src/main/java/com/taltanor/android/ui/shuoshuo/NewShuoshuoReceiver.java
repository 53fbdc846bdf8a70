/*
 * mode 2 maps to tab 0, and anything else maps to tab 1, including a missing extra, which defaults
 * to 1. Type 1 replaces that tab's rows.
 */
package com.taltanor.android.ui.shuoshuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pushed place broadcasts (mode 1) or letters (mode 2) reload the first page of their tab.
 */
final class NewShuoshuoReceiver extends BroadcastReceiver {
	private ShuoshuoActivity activity;

	NewShuoshuoReceiver(ShuoshuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadPage(intent.getIntExtra("mode", 1) == 2 ? 0 : 1, 1);
	}
}
