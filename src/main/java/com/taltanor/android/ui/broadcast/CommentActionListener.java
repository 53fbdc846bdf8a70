/*
 * Turns a choice in a comment's options dialog into navigation. Item 0 opens the editor for that
 * comment, item 1 opens the commenter's profile, and the dialog closes afterward.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.EditUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.wwwAPI.types.Comment;

final class CommentActionListener implements
		DialogInterface.OnClickListener {
	
	private CommentListUI activity;
	private final Comment comment;

	CommentActionListener(CommentListUI activity, Comment comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indexes follow the dialog's item order. Any other index opens nothing, but the dialog is
		// still dismissed.
		switch (which) {
		case 0:
			Intent intent = new Intent(activity, EditUI.class);
			// The editor gets type 2 plus a comment id, while ReplyClickListener sends type 1 plus
			// a broadcast id.
			intent.putExtra("type", 2);
			intent.putExtra("com.taltanor.android.intent.extra.CMID",
									comment.getId());
			intent.putExtra("content", comment.getContent());
			intent.putExtra("username", comment.getUserName());
			activity.startActivity(intent);
			break;
		case 1:
			Intent intentUser = new Intent(
					activity, UserInfoUI.class);
			intentUser.putExtra("uid", comment.getUserId());
			intentUser.putExtra("username", comment.getUserName());
			activity.startActivity(intentUser);
			break;
		}
		
		dialog.dismiss();
	}
}
