package com.taltanor.android.ui.notification;

/**
 * NoticeItemView calls this with the notice's created time when its delete button is tapped.
 */
public abstract interface NoticeEventListener {
    public abstract void deleteNotice(long noticeId);
}
