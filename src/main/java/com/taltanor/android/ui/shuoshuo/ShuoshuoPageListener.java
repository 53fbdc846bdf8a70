/*
 * Passes the list's request type straight through: 1 restarts the current tab at page 1, and 0
 * loads its next page.
 */
package com.taltanor.android.ui.shuoshuo;

import com.taltanor.android.ui.widget.LoadMoreListener;

/**
 * Pull refresh (1) reloads the current tab; the footer (0) loads its next page.
 */
final class ShuoshuoPageListener implements LoadMoreListener {
	private ShuoshuoActivity activity;

	ShuoshuoPageListener(ShuoshuoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(int type) {
		activity.loadPage(activity.currentTab, type);
	}
}
