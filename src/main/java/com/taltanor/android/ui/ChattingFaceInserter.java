/*
 * Edits the chat message box when a face is picked or deleted on an emotion panel. A picked face
 * name is wrapped in square brackets and replaces the current selection. Delete removes a trailing
 * bracketed face, or else one character. Both paths rebuild the whole text through
 * TextHelper.highlightText and then set the cursor again.
 */
package com.taltanor.android.ui;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.EmotionListener;

public final class ChattingFaceInserter implements EmotionListener {
	private ChattingUI ui;
	public ChattingFaceInserter(ChattingUI ui) {
		this.ui = ui;
	}
	@Override
	public final void onEmotionSelected(String faceName) {
		// Start and end are equal when nothing is selected, so the face goes in at the cursor; any
		// selected text is replaced.
		int selectionStart = ui.messageText.getSelectionStart();
		int selectionEnd = ui.messageText.getSelectionEnd();
		String before = ui.messageText.getText().toString();		
		String name = "["+faceName+"]";
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(before , 0, selectionStart);		
		ssb.append(name);		
		ssb.append(before, selectionEnd, before.length());
		ui.messageText.setText(TextHelper.highlightText(ui,ssb.toString()), TextView.BufferType.SPANNABLE);
		// Example: with the cursor at 3 and face "smile", the bracketed name is 7 characters long,
		// so the cursor lands at 10, just after the face.
		int active = selectionStart + name.length();
		// highlightText drops the "//" before a user name, so the text may be shorter
		ui.messageText.setSelection(Math.min(active, ui.messageText.length()));
	}
	@Override
	public final void onDeleteClick() {
		String str = ui.messageText.getText().toString();		
		if (str.length()>0) {
			// Example: "hi[smile]" ends with "]" and its last "[" is at 2, so the text is cut back
			// to "hi". A "]" with no "[" gives -1 and falls back to one character.
			int index = str.endsWith("]") ? str.lastIndexOf("[") : -1;
			if (index < 0) {
				// no face at the end: drop the last character
				index = str.length() - 1;
			}
			// drop the last face, or the last character
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(str, 0, index);
			ui.messageText.setText(TextHelper.highlightText(ui,ssb.toString()), TextView.BufferType.SPANNABLE);
			ui.messageText.setSelection(ui.messageText.length());
		}
	}
}
