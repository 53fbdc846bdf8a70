/*
 * Receives broadcasts carrying new CommentMessage2 items and moves them into the activity's
 * comment list, dropping any older copy with the same id before handing the batch on. A null
 * activity or an intent without the extra is ignored.
 */
package com.taltanor.android.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.ArrayList;

final class NewCommentReceiver extends BroadcastReceiver {

	private NotificationActivity activity;

	NewCommentReceiver(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		if (null == activity) {
			return;
		}

		if (intent.hasExtra("CommentMessage2")) {
			ArrayList<CommentMessage2> comments;
			comments = intent.getExtras().getParcelableArrayList("CommentMessage2");
			PlaceList newComments = new PlaceList();
			// Each incoming comment is collected in order, and at most one existing entry with the
			// same id is removed from the adapter's items.
			for (int i = 0; i < comments.size(); ++i) {

				newComments.add(comments.get(i));
				if (activity.commentAdapter.items != null) {
					// 列表中有该消息，则移除，确保消息在屏幕显示时是最新的
					for (Object oldComment : activity.commentAdapter.items) {
						CommentMessage2 item = (CommentMessage2) oldComment;
						if (item.getId() == comments.get(i).getId()) {
							activity.commentAdapter.items.remove(item);
							// Leaving the loop right after remove keeps the for-each iterator from
							// advancing over a changed list, which on standard lists throws
							// ConcurrentModificationException.
							break;
						}
					}
				}
			}

			// An empty list in the extra changes nothing, not even the tab badge.
			if (comments.size() > 0) {
				activity.onCommentsLoaded(newComments, 3, null);
				activity.setTabBadgeVisibility(0, TaltanorApplication.currentUser.getRating(6));
			}
			return;
		}
	}
}
