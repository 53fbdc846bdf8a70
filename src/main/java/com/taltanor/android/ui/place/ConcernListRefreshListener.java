/*
 * Click handler that asks the ConcernListUI it was built with to refresh, whatever view was
 * clicked.
 */
package com.taltanor.android.ui.place;

import android.view.View;

/**
 * 刷新关注列表
 * 
 */
final class ConcernListRefreshListener implements View.OnClickListener {
	private ConcernListUI activity;

	ConcernListRefreshListener(ConcernListUI context) {
		activity = context;
	}

	@Override
	public final void onClick(View v) {
		activity.refresh();
	}
}
