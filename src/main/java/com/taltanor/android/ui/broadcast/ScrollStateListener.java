/*
 * Forwards scroll events to the comment list. On each scroll-state change it makes the list follow
 * new items only if its last row is visible at that moment.
 */
package com.taltanor.android.ui.broadcast;

import android.widget.AbsListView;
import android.widget.ListView;

import com.taltanor.android.image.TextHelper;

final class ScrollStateListener implements AbsListView.OnScrollListener {

	private DetailUI2 activity;
	ScrollStateListener(DetailUI2 activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.commentList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		// Example with 20 items: last visible position 19 turns on always-scroll, so appended
		// comments come into view. Position 18 disables it, so the reader's place is kept.
		if(list.getLastVisiblePosition() == list.getCount() - 1) {
			activity.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
		} else {
			activity.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			TextHelper.logDebug("listview", "TRANSCRIPT_MODE_DISABLED");
		}
	}
}
