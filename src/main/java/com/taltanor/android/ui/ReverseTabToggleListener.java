/*
 * Switches between tabs 0 and 1, keeping the state in the layout's tag. Tag "1" moves the slide
 * view and tab to 1 and sets the tag to "0"; any other tag goes to 0 and sets "1". This is the
 * reverse of TabToggleListener.
 */
package com.taltanor.android.ui;

import android.view.View;
import android.widget.LinearLayout;

final class ReverseTabToggleListener implements View.OnClickListener {
	private TaltanorMainTabBaseActivity activity;
	private final LinearLayout layout;

	ReverseTabToggleListener(TaltanorMainTabBaseActivity activity, LinearLayout layout) {
		this.activity = activity;
		
		this.layout = layout;
	}

	public final void onClick(View view) {
		if (layout.getTag().equals("1")) {
			activity.slideView.snapToScreen(1);
			activity.selectTab(1);
			layout.setTag("0");
		} else {
			activity.slideView.snapToScreen(0);
			activity.selectTab(0);
			layout.setTag("1");
		}
	}
}
