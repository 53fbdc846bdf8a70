/*
 * Finishes the detail screen. When the list has items, it first returns RESULT_OK with the
 * broadcast id and the list's last comment, sent as a one-element "CommentMessage2" parcelable
 * list. An empty or null list finishes with no result set.
 */
package com.taltanor.android.ui.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltanor.wwwAPI.types.Comment;

import java.util.ArrayList;

final class SubmitClickListener implements View.OnClickListener {
	
	private DetailUI2 activity;
	SubmitClickListener(DetailUI2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.commentAdapter.items != null && activity.commentAdapter.items.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("bid", activity.broadcastId);
			Comment comment = (Comment) activity.commentAdapter.items.get(activity.commentAdapter.items.size() - 1);
			ArrayList list = new ArrayList();
			list.add(comment);
			intent.putParcelableArrayListExtra("CommentMessage2", list);
			activity.setResult(Activity.RESULT_OK, intent);
		}
		
		activity.finish();
	}
}
