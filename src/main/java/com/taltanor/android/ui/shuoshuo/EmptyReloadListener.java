/*
 * Reloads page 1, replacing the rows, of whichever tab is current when tapped, not necessarily the
 * tab whose empty view got the listener.
 */
package com.taltanor.android.ui.shuoshuo;

import android.view.View;

/**
 * A tap on the empty view reloads the current tab.
 */
final class EmptyReloadListener implements View.OnClickListener {
	private ShuoshuoActivity activity;

	EmptyReloadListener(ShuoshuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadPage(activity.currentTab, 1);
	}
}
