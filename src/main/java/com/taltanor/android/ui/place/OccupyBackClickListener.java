/*
 * Back button handler that closes the OccupyListUI activity by calling finish on it.
 */
package com.taltanor.android.ui.place;

import android.view.View;

final class OccupyBackClickListener implements View.OnClickListener {
	private OccupyListUI ui;
	
	OccupyBackClickListener(OccupyListUI ui) {
		this.ui = ui;
	}
	
	@Override
	public void onClick(View v) {
		ui.finish();	
	}
}
