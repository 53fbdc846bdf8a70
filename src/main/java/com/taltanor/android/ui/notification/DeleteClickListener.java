package com.taltanor.android.ui.notification;

import android.content.DialogInterface;

/**
 * Only button 0 starts deleting noticeId, but every button dismisses the dialog.
 */
final class DeleteClickListener implements DialogInterface.OnClickListener {

	private NotificationActivity activity;

	private final long noticeId;

	DeleteClickListener(NotificationActivity activity, long itemIndex) {
		super();
		this.activity = activity;
		this.noticeId = itemIndex;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			new DeleteNoticeTask(activity).execute(new Long[] { Long.valueOf(noticeId) });
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
