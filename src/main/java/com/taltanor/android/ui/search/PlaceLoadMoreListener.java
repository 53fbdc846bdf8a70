/*
 * Turns a load-more request on the place list into a background place search, sharing the
 * activity's page counter with broadcast paging.
 */
package com.taltanor.android.ui.search;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PlaceLoadMoreListener implements LoadMoreListener {
	private SearchUI activity;

	PlaceLoadMoreListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int loadedPage) {
		// Page 1 restarts the counter and any other page advances it by one; e.g. from 1, a
		// request for page 2 runs the task with {2, 2}.
		if (loadedPage == 1) {
			activity.currentPage = 1;
		} else {
			activity.currentPage += 1;
		}
		new PlaceSearchTask(activity).execute(new Integer[] { activity.currentPage, loadedPage });
	}
}
