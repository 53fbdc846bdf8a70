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
			ui.broadcastListener = new CommentPostTask(ui, ui.content);
			ui.broadcastListener.execute(new Long[] { ui.bid,
					(long) ui.type });
			EditUI.setCommentPending(ui);
			break;
		case 2:
			ui.broadcastListener = new CommentPostTask(ui, ui.content);
			ui.broadcastListener.execute(new Long[] { ui.commentId,
					(long) ui.type });
			EditUI.setCommentPending(ui);
			break;
		// Reply to Place Owner
		case 3:
			new SendLetterTask(ui, 2L, ui.content, "").execute(new Void[0]);
			break;

		// reply to host
		case 4:
			ui.replyReceiver = new EditSubmitTask(ui);
			ui.replyReceiver.execute(new Long[] {ui.bid, ui.placeId });
			EditUI.setForwardPending(ui);
			// the same text also goes to the broadcast as a comment
			if (ui.sameTimeCheck.isChecked()) {
				ui.broadcastListener = new CommentPostTask(ui, ui.content);
				ui.broadcastListener.execute(new Long[] { ui.bid, 1L });
				EditUI.setCommentPending(ui);
			}
			break;
		}
		ui.finish();
	}
}
