/*
 * Forwards a click on whatever view it is attached to into NotificationActivity.reloadCurrentTab.
 */
package com.taltanor.android.ui.notification;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	private NotificationActivity activity;

	ReloadClickListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.reloadCurrentTab();
	}

}
