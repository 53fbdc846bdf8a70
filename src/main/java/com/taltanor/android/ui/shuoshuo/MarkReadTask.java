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
				TaltanorApplication.api.getPlaceBroadcasts(broadcastId,0L,1);
			} else if (activity.currentTab==0) {
				TaltanorApplication.api.getLetterDialog(broadcastId,0L,1);
			}
			result = TaltanorApplication.api.getNotificationCount();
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
			TaltanorApplication.currentUser
					.setRatingAt(0, result.getBroadcastCount());
			TaltanorApplication.currentUser
					.setRatingAt(1,
							result.getMessageCount());
			activity.setTabBadgeVisibility(0, TaltanorApplication.currentUser
					.getRating(1));
			activity.setTabBadgeVisibility(1, TaltanorApplication.currentUser
					.getRating(0));
			((MainTabActivity) activity.getParent()).updateBadge(0,
					TaltanorApplication.currentUser
							.getRating(0),
					TaltanorApplication.currentUser
							.getRating(1));
		}
	}

}
