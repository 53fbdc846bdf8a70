package com.taltanor.android.ui.letter;

import android.view.MotionEvent;
import android.view.View;

import com.taltanor.android.R;

/**
 * A touch down on the list collapses the bottom panels and hides the soft keyboard.
 * Returning false keeps normal list scrolling.
 */
final class PanelTouchListener implements View.OnTouchListener {
	
	PanelTouchListener(LetterChattingListUI activity) {
		this.activity = activity;
	}
	private LetterChattingListUI activity;
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.bottomButtons.getVisibility() == View.VISIBLE) {
				activity.bottomButtons.setVisibility(View.GONE);
			}
			if (activity.syncButtons.getVisibility() == View.VISIBLE) {
				activity.syncButtons.setVisibility(View.GONE);
				activity.popupButton.setImageResource(R.drawable.showup);
				activity.helper.hideFaceIfShown();
			}
			activity.setInputVisible(false);
		}
		return false;
	}
}
