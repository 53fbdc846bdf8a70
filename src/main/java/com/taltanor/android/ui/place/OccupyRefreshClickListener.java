/*
 * Click handler that calls refresh on the OccupyListUI it was created with.
 */
package com.taltanor.android.ui.place;

import android.view.View;

final class OccupyRefreshClickListener implements View.OnClickListener {
	private OccupyListUI ui;
	
	OccupyRefreshClickListener(OccupyListUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.refresh();
	}

}
