package com.taltanor.android.ui.shuoshuo;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.types.NotificationNum;

final class MarkReadTask extends AsyncTask<Long, Integer, NotificationNum> {
	private ShuoshuoActivity activity;
	private long broadcastId;

	MarkReadTask(ShuoshuoActivity a) {
		activity = a;
	}

	private NotificationNum markRead(Long... params) {
		NotificationNum result = null;
		broadcastId = params[0];
		try {
			if (activity.currentTab==1) {
				TaltanorApplication.api.markPlaceBroadcastRead(broadcastId,0L,1);
			} else if (activity.currentTab==0) {
				TaltanorApplication.api.markLetterRead(broadcastId,0L,1);
			}
			result = TaltanorApplication.api.getNotificationNum();
		} catch (Exception e) {
			// failures leave the badges unchanged
		}
		return result;
	}

	@Override
	protected final NotificationNum doInBackground(Long... params) {
		return markRead(params);
	}

	@Override
	protected final void onPostExecute(NotificationNum result) {
		if (result != null) {
			TaltanorApplication.notifications
					.setCount(0, result.getShareCount());
			TaltanorApplication.notifications
					.setCount(1,
							result.getLikeCount());
			activity.setTabBadge(0, TaltanorApplication.notifications
					.getCount(1));
			activity.setTabBadge(1, TaltanorApplication.notifications
					.getCount(0));
			((MainTabActivity) activity.getParent()).updateBadge(0,
					TaltanorApplication.notifications
							.getCount(0),
					TaltanorApplication.notifications
							.getCount(1));
		}
	}

}
