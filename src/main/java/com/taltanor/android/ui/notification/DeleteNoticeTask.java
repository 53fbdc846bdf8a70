package com.taltanor.android.ui.notification;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.Notice;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Toggle;

import java.util.Iterator;

/**
 * Deletes one entry on the server, then from the current tab's list. The id is matched against
 * getCreatedTime on tab 1 and getBroadcastId on tab 0. The tab is read again in onPostExecute, so
 * a tab switch during the request applies the removal to the other list.
 */
final class DeleteNoticeTask extends AsyncTask {

    private long noticeId;
    private Exception error;
    private NotificationActivity activity;

    DeleteNoticeTask(NotificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. An exception is kept for onPostExecute, and the result is null when
     * the tab is neither 0 nor 1.
     */
    private Toggle deleteRemote(Long[] ids) {
        this.noticeId = ids[0].longValue();
        Toggle result = null;
        try {
            if (activity.currentTab == 0)
                result = TaltanorApplication.api.followBroadcast(ids[0].longValue());
            else if (activity.currentTab == 1) {
                result = TaltanorApplication.api.deleteComment(ids[0].longValue());
            }
        } catch (Exception e) {
            this.error = e;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return deleteRemote((Long[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Toggle toggle = (Toggle) result;
        if (error != null) {
            NotificationsUtil.showErrorToast(activity, error);
        }

        if (toggle != null) {
            if (toggle.isEnabled()) {
                if (activity.currentTab == 1) {
                    PlaceList notices = activity.noticeAdapter.items;

                    Iterator i = notices.iterator();
                    while (i.hasNext()) {
                        Notice notice = (Notice) i.next();
                        if (notice.getCreatedTime() == noticeId) {
                            // The loop breaks right after removing, so the iterator is not
                            // advanced over the changed list.
                            notices.remove(notice);
                            break;
                        }
                    }

                    // Passing the same list back refreshes the adapter.
                    activity.noticeAdapter.setItems2(notices);
                } else if (activity.currentTab == 0) {
                    PlaceList messages = activity.commentAdapter.items;

                    Iterator i = messages.iterator();
                    while (i.hasNext()) {
                        CommentMessage2 msg = (CommentMessage2) i.next();
                        if (msg.getBroadcastId() == noticeId) {
                            messages.remove(msg);
                            break;
                        }
                    }

                    activity.commentAdapter.setItems2(messages);
                }
            }
            error = new MessageException(toggle.getLabel());
        }
    }
}
