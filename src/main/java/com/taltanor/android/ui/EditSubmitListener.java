/*
 * Submits the edit screen's text according to ui.type and then closes the screen. Types 1 and 2
 * post a comment, type 3 sends the text as a letter, and type 4 forwards the broadcast and may
 * also post a comment. Every task is started before finish() and is not waited on.
 */
package com.taltanor.android.ui;

import android.view.View;

import com.taltanor.android.ui.broadcast.CommentPostTask;
import com.taltanor.android.ui.broadcast.EditSubmitTask;
import com.taltanor.android.ui.letter.SendLetterTask;

final class EditSubmitListener implements View.OnClickListener {
	private EditUI ui;
	EditSubmitListener(EditUI ui) {
		this.ui = ui;
	}

	
	public final void onClick(View view) {
		// content from ui
		ui.content = ui.editText.getText().toString();

		switch (ui.type) {
		// Reply to broadcast
		case 1:
			ui.commentTask = new CommentPostTask(ui, ui.content);
			ui.commentTask.execute(new Long[] { ui.bid,
					(long) ui.type });
			EditUI.setCommentPending(ui);
			break;
		case 2:
			ui.commentTask = new CommentPostTask(ui, ui.content);
			// Type 2 sends the comment id in place of the broadcast id, with the type as the
			// second element.
			ui.commentTask.execute(new Long[] { ui.commentId,
					(long) ui.type });
			EditUI.setCommentPending(ui);
			break;
		// Feedback, sent as a letter
		case 3:
			new SendLetterTask(ui, 2L, ui.content, "").execute(new Void[0]);
			break;

		// Forward the broadcast
		case 4:
			ui.forwardTask = new EditSubmitTask(ui);
			ui.forwardTask.execute(new Long[] {ui.bid, ui.placeId });
			EditUI.setForwardPending(ui);
			// the same text also goes to the broadcast as a comment
			if (ui.sameTimeCheck.isChecked()) {
				ui.commentTask = new CommentPostTask(ui, ui.content);
				// This comment always goes out as type 1 with the broadcast id, whatever this
				// screen's type is.
				ui.commentTask.execute(new Long[] { ui.bid, 1L });
				EditUI.setCommentPending(ui);
			}
			break;
		}
		// A type value outside 1 to 4 starts no task but still closes the screen.
		ui.finish();
	}
}
