/*
 * Click handler that closes the ConcernListUI screen it was built with by finishing that activity.
 */
package com.taltanor.android.ui.place;

import android.view.View;

/**
 * 关闭关注列表监听器
 * 
 */
final class ConcernListCloseListener implements View.OnClickListener {
	private ConcernListUI activity;

	ConcernListCloseListener(ConcernListUI context) {
		activity = context;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
