/*
 * Unlike AbsListView.OnScrollListener, no view and no visible item count are passed.
 */
package com.taltanor.android.ui.widget;

/**
 * Receives the scroll events of a PullToLoadListView.
 */
public interface PullRefreshListener {
	void onListScroll(int firstVisibleItem, int totalItemCount);

	void onListScrollStateChanged(int scrollState);
}
