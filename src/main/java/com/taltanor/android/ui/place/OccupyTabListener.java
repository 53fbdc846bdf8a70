package com.taltanor.android.ui.place;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class OccupyTabListener implements LoadMoreListener {
	private OccupyListUI ui;
	
	OccupyTabListener(OccupyListUI ui) {
		this.ui = ui;
	}

	@Override
	public void onPageRequested(int loadType) {
		// Load type 0 continues from the last loaded place id. Any other load type reloads from 0.
		long lastId = loadType == 0 ? ui.adapter.getLastPlaceId() : 0;
		ui.loadPage(ui.userId, lastId, loadType);
	}
}
