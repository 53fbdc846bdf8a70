/*
 * Any click on its attached view calls NotificationActivity.reloadCurrentTab, reloading the tab
 * now shown.
 */
package com.taltanor.android.ui.notification;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private NotificationActivity activity;

	RetryClickListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.reloadCurrentTab();
	}

}
