/*
 * Click handler that asks its PlaceFansListUI to refresh, whichever view was clicked.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class PlaceFansRefreshListener implements View.OnClickListener {

	private PlaceFansListUI ui;

	PlaceFansRefreshListener(PlaceFansListUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View view) {
		ui.refresh();
	}

}
