package com.taltanor.android.ui.place;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class OccupyTabListener implements LoadMoreListener {
	private OccupyListUI ui;
	
	OccupyTabListener(OccupyListUI ui) {
		this.ui = ui;
	}

	@Override
	public void onPageRequested(int tabIndex) {
		// Tab 0 continues from the last loaded place id. Every other tab reloads from 0.
		long lastId = tabIndex == 0 ? ui.adapter.getLastPlaceId() : 0;
		ui.loadPage(ui.userId, lastId, tabIndex);
	}
}
