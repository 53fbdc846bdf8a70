/*
 * When a touch on the message box ends, the chat list is set to follow new rows and an open face
 * panel is closed.
 */
package com.taltanor.android.ui.letter;

import android.view.MotionEvent;
import android.view.View;

import com.taltanor.android.image.TextHelper;

final class TouchHideListener implements View.OnTouchListener {
	
	TouchHideListener(LetterChattingListUI activity){
		this.activity = activity;
	}
	private LetterChattingListUI activity;
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.chattingList.setTranscriptMode(2);
			TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
		    if (activity.helper.isFaceShown())
		        activity.helper.onFaceClick();
		}
	    // Returns false so the message box still handles the touch and shows the keyboard.
	    return false;
	}
}
