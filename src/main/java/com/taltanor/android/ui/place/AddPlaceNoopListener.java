/*
 * View click listener that does nothing when clicked; it only holds the activity it is given.
 */
package com.taltanor.android.ui.place;

import android.view.View;

final class AddPlaceNoopListener implements View.OnClickListener {
	private android.app.Activity ui;
	
	AddPlaceNoopListener(android.app.Activity ui) {
		this.ui = ui;
	}
	
	@Override
	public void onClick(View v) {
		// noop
	}
}
