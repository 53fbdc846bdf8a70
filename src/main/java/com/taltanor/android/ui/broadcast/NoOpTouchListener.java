/*
 * A touch listener that never consumes an event. onTouch always returns false, so the view's
 * normal touch handling still runs.
 */
package com.taltanor.android.ui.broadcast;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {

	private DetailUI2 activity;
	private boolean flag = false;
	NoOpTouchListener(DetailUI2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
