/*
 * Fetches notification counts in the background and stores them in the current user's rating
 * slots. Any exception is swallowed, which leaves the result null, so nothing is updated.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.NotificationNum;

final class LoadNotificationCountTask extends AsyncTask {

    private UserInfoUI ui;

    private long userId;

    LoadNotificationCountTask(UserInfoUI ui) {
        this.ui = ui;
    }

    private NotificationNum loadNotificationCount(Long... params) {
        // params[0] is the user id for the letter-dialog request, which runs before the count
        // request. If it throws, the count is not fetched; only the count result is returned.
        userId = params[0];
        NotificationNum notificationNum = null;

        try {
            TaltanorApplication.api.getLetterDialog(userId, 0L, 1);
            notificationNum = TaltanorApplication.api.getNotificationCount();
        } catch (Exception e) {
        }
        return notificationNum;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadNotificationCount((Long[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        NotificationNum notificationNum = (NotificationNum) result;

        // Slot 0 receives the share count and slot 1 the message count.
        if (notificationNum != null) {
            TaltanorApplication.currentUser.setRatingAt(0, notificationNum.getBroadcastCount());
            TaltanorApplication.currentUser.setRatingAt(1, notificationNum.getMessageCount());
        }
    }

}
