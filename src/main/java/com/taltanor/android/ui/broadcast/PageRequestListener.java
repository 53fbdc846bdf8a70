/*
 * Turns a page request from the list into loadBroadcasts: page type 0 continues from the adapter's
 * last id, any other type starts from 0.
 */
package com.taltanor.android.ui.broadcast;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PageRequestListener implements LoadMoreListener {
	private ListOfUserUI userUI;

	PageRequestListener(ListOfUserUI userUI) {
		this.userUI = userUI;
	}

	@Override
	public final void onPageRequested(int pageType) {
		long lastId = (pageType == 0) ? userUI.adapter
				.getLastId() : 0L;
		userUI.loadBroadcasts(lastId, pageType);
	}

}
