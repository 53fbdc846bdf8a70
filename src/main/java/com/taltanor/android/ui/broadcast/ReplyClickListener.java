/*
 * Opens the editor for the current broadcast using type 1 and the broadcast id. A comment's own
 * reply action in the dialog uses type 2 and a comment id instead.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.EditUI;

final class ReplyClickListener implements View.OnClickListener {

	private CommentListUI activity;

	ReplyClickListener(CommentListUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditUI.class);
		intent.putExtra("type", 1);
		intent.putExtra("com.taltanor.android.intent.extra.BID", activity.broadcastId);
		activity.startActivity(intent);
	}
}
