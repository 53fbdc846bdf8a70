/*
 * Turns a load-more request on the result list into a background broadcast search for the next
 * page.
 */
package com.taltanor.android.ui.search;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class BroadcastLoadMoreListener implements LoadMoreListener {
	private SearchUI activity;

	BroadcastLoadMoreListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int loadedPage) {
		if (loadedPage == 1) {
			activity.currentPage = 1;
		} else {
			activity.currentPage += 1;
		}
		// Page 1 resets the shared counter and any other page advances it, so from 1 a request for
		// page 2 runs the task with {2, 2}: the API page first, then the list page.
		new BroadcastSearchTask(activity).execute(new Integer[] { activity.currentPage, loadedPage });
	}
}
