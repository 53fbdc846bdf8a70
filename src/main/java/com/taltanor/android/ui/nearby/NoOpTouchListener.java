/*
 * Touch listener that returns false for every event, so touches are never consumed and reach the
 * view's normal handling.
 */
package com.taltanor.android.ui.nearby;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener{
	private NearbyActivity activity;
	NoOpTouchListener(NearbyActivity activity){
		this.activity=activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
