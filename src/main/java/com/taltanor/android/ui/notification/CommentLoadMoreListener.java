/*
 * Turns a list request into a comment load. Type 0 advances the activity's page (3 becomes 4), and
 * any other type restarts at page 1; the type is sent along in both cases.
 */
package com.taltanor.android.ui.notification;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class CommentLoadMoreListener implements LoadMoreListener {

	private NotificationActivity activity;

	CommentLoadMoreListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int type) {
		if (type == 0) {
			activity.page = activity.page + 1;
		} else {
			activity.page = 1;
		}
		new CommentMessageLoadTask(activity).execute(new Long[] { Long.valueOf(activity.page), Long.valueOf(type) });
	}
}
