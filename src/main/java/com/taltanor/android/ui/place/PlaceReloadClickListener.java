/*
 * Click handler that opens the edit menu of the PlaceUI it was created with.
 */
package com.taltanor.android.ui.place;

import android.view.View;

final class PlaceReloadClickListener implements View.OnClickListener {
	private PlaceUI ui;
	
	PlaceReloadClickListener(PlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.showEditMenu();
	}
}
