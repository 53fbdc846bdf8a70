/*
 * startLoadMore runs before triggerRefresh, so the footer already shows loading when the listener
 * gets the request.
 */
package com.taltanor.android.ui.widget;

import android.view.View;

/**
 * The footer's "more": shows the loading footer and asks the list's listener for the next page
 * (type 0). Clicks while a page is loading are ignored.
 */
final class FooterClickListener implements View.OnClickListener {
	private PullAndLoadMoreRefreshListView listView;

	FooterClickListener(PullAndLoadMoreRefreshListView listView) {
		this.listView = listView;
	}

	public final void onClick(View view) {
		if (!listView.loadingMore) {
			listView.startLoadMore();
			listView.triggerRefresh(0);
		}
	}
}
