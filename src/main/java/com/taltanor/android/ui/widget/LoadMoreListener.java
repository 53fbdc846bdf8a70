/*
 * One method serves both kinds of request, so implementations switch on type.
 */
package com.taltanor.android.ui.widget;

/**
 * Receives the load requests of a PullToLoadListView: 1 when a pull is released (refresh), 0 when
 * the footer's "more" is clicked (next page).
 */
public interface LoadMoreListener {
	void onPageRequested(int type);
}
