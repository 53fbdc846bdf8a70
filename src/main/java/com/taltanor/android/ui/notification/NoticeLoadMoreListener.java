/*
 * Type 0 asks for notices after the adapter's last id, and any other type sends since id 0 to
 * start over. Both pass the type on to NoticeLoadTask.
 */
package com.taltanor.android.ui.notification;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class NoticeLoadMoreListener implements LoadMoreListener {

	private NotificationActivity activity;

	NoticeLoadMoreListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int type) {
		long sinceId = 0L;
		if ((type == 0)) {
			sinceId = activity.noticeAdapter.getLastId();
		} else {
			sinceId = 0;
		}
		new NoticeLoadTask(activity).execute(new Long[] { Long.valueOf(sinceId), Long.valueOf(type) });
	}

}
