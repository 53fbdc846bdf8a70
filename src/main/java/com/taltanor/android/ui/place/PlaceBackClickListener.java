/*
 * Back button handler that closes the PlaceUI activity by calling finish on it.
 */
package com.taltanor.android.ui.place;

import android.view.View;

final class PlaceBackClickListener implements View.OnClickListener {
	private PlaceUI ui;
	
	PlaceBackClickListener(PlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.finish();
	}
}
