package com.taltanor.android.ui.notification;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Marks comment messages as read on the server. On success it zeros the unread counts locally and
 * updates both the tab badge and the parent's badge.
 */
final class ClearUnreadTask extends AsyncTask {

    private Exception error;
    private NotificationActivity activity;

    ClearUnreadTask(NotificationActivity activity) {
        this.activity = activity;
    }

    /**
     * No request is sent when unread index 6 is already 0. A null result then takes the
     * error-toast path.
     */
    private Toggle clearUnread() {
        try {
            if (TaltanorApplication.currentUser.getRating(6) != 0) {
                return TaltanorApplication.api.ignoreNotices(5);
            }
            return null;
        } catch (Exception e) {
            this.error = e;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return clearUnread();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Toggle toggle = (Toggle) result;
        // The flag and dialog are reset first so they end on every outcome.
        activity.clearing = false;
        activity.progressDialog.dismiss();
        if (toggle != null) {
            if (toggle.isEnabled()) {
                TaltanorApplication.currentUser.setRatingAt(6, 0);
                PlaceList messages = activity.commentAdapter.items;
                if (messages != null) {
                    // Only messages with unread counts are changed. The whole list is then set
                    // again to redraw it.
                    for (int index = 0; index < messages.size(); index++) {
                        CommentMessage2 message = (CommentMessage2) messages.get(index);
                        if (message.getUnreadCount() > 0) {
                            message.setUnreadCount(0);
                            messages.set(index, message);
                        }
                    }

                    activity.commentAdapter.setItems2(messages);
                }
                activity.setTabBadgeVisibility(0, TaltanorApplication.currentUser.getRating(6));
                ((MainTabActivity) activity.getParent()).updateBadge(2, TaltanorApplication.currentUser.getRating(6), TaltanorApplication.currentUser.getRating(1));
            } else {
                // A disabled result shows the "no more" toast and leaves counts unchanged.
                Toast.makeText(activity, activity.getString(R.string.no_more), Toast.LENGTH_SHORT).show();
            }
        } else {
            NotificationsUtil.showErrorToast(activity, error);
        }
    }

    @Override
    protected final void onPreExecute() {
        // Set on the UI thread before the request, so a second menu tap can cancel this task.
        activity.clearing = true;
        activity.progressDialog.show();
    }
}
