/*
 * Click handler that closes the PlaceFansListUI it was built for, whichever view was clicked.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class PlaceFansBackListener implements View.OnClickListener {

	private PlaceFansListUI ui;

	PlaceFansBackListener(PlaceFansListUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View view) {
		ui.finish();
	}
}
