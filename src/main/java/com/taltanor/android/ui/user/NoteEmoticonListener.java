/*
 * Edits the shout text of an EditUserNoteUI from an emoticon picker: selecting one inserts its
 * "[code]" tag, delete removes the last tag or character. After each change the whole text is run
 * again through TextHelper.highlightText and set back as spannable, and the cursor is placed
 * explicitly.
 */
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

		int start = this.activity.shoutEdit.getSelectionStart(); // cursor
																	// position
		int end = this.activity.shoutEdit.getSelectionEnd();

		// The selection from start to end is replaced; e.g. "hello" with the cursor at 2 and code
		// "smile" becomes "he[smile]llo" and the cursor moves to 9.
		String text = this.activity.shoutEdit.getText().toString();
		String toAdd = "["+code+"]";
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(text, 0, start);
		builder.append(toAdd);
		builder.append(text, end, text.length());

		this.activity.shoutEdit.setText(
				TextHelper.highlightText(this.activity, builder.toString()),
				TextView.BufferType.SPANNABLE);

		int newselectPosition = start + toAdd.length();

		// highlightText drops the "//" before a user name, so the text may be shorter
		this.activity.shoutEdit.setSelection(Math.min(newselectPosition, this.activity.shoutEdit.length()));
	}

	@Override
	public final void onDeleteClick() {

		String text = this.activity.shoutEdit.getText().toString();

		if (text.length() > 0) {

			// Removes a trailing "[code]", or else the last character, whatever the cursor position.
			int last = text.endsWith("]") ? text.lastIndexOf("[") : -1;
			// E.g. "hi[smile]" cuts at index 2 to "hi"; "a]" has no "[", so last is -1 here and
			// only the final character goes.
			if (last < 0) {
				last = text.length() - 1;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(text, 0, last);

			this.activity.shoutEdit.setText(
					TextHelper
							.highlightText(this.activity, builder.toString()),
					TextView.BufferType.SPANNABLE);

			int position = this.activity.shoutEdit.length();

			this.activity.shoutEdit.setSelection(position);
		}
	}

	private EditUserNoteUI activity;
}
