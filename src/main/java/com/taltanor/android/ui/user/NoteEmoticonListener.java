package com.taltanor.android.ui.user;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.taltanor.android.ui.widget.EmotionListener;
import com.taltanor.android.image.TextHelper;

public final class NoteEmoticonListener implements EmotionListener {

	public NoteEmoticonListener(EditUserNoteUI activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onEmotionSelected(String code) {

		// Replaces the selection with "[code]" and puts the cursor after it, e.g. cursor at 4 with
		// code "12" gives "[12]" and cursor 8.
		int start = this.activity.shoutEdit.getSelectionStart(); // cursor
																	// position
		int end = this.activity.shoutEdit.getSelectionEnd();

		String text = this.activity.shoutEdit.getText().toString();
		String toAdd = "["+code+"]";
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(text, 0, start);
		builder.append(toAdd);
		builder.append(text, end, text.length());

		// The whole text is re-highlighted so emoticon spans are rebuilt.
		this.activity.shoutEdit.setText(
				TextHelper.highlightText(this.activity, builder.toString()),
				TextView.BufferType.SPANNABLE);

		int newselectPosition = start + toAdd.length();

		this.activity.shoutEdit.setSelection(newselectPosition);
	}

	@Override
	public final void onDeleteClick() {

		String text = this.activity.shoutEdit.getText().toString();

		if (text.length() > 0) {

			// Removes everything from the last "[" to the end, whatever the cursor position.
			int last = text.lastIndexOf("[");
			if (last < 0) {
				return;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(text, 0, last);

			this.activity.shoutEdit.setText(
					TextHelper
							.highlightText(this.activity, builder.toString()),
					TextView.BufferType.SPANNABLE);

			// The cursor moves to the end of what remains.
			int position = builder.length();

			this.activity.shoutEdit.setSelection(position);
		}
	}

	private EditUserNoteUI activity;
}
