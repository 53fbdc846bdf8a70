package com.taltanor.android.ui.notification;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PageLoadListener implements LoadMoreListener {

	private NotificationActivity activity;

	PageLoadListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int type) {
		if (type == 0) {
			activity.pageState = activity.pageState + 1;
		} else {
			activity.pageState = 1;
		}
		new LoadOlderNoticesTask(activity).execute(new Long[] { Long.valueOf(activity.pageState), Long.valueOf(type) });
	}
}
