/*
 * Dialog button handler that hands one broadcast id to a DeleteNoticeTask bound to the
 * notification activity.
 */
package com.taltanor.android.ui.notification;

import android.content.DialogInterface;

/**
 * Only button 0 starts deleting broadcastId, but every button dismisses the dialog.
 */
final class DeleteClickListener implements DialogInterface.OnClickListener {

	private NotificationActivity activity;

	private final long broadcastId;

	DeleteClickListener(NotificationActivity activity, long broadcastId) {
		super();
		this.activity = activity;
		this.broadcastId = broadcastId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			// The id is boxed into a one-element Long array to match the task's Long parameters.
			new DeleteNoticeTask(activity).execute(new Long[] { Long.valueOf(broadcastId) });
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
