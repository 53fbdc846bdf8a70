/*
 * Keeps the chat list pinned to the bottom only while its last row is visible, and passes scroll
 * events on to the list's own handler.
 */
package com.taltanor.android.ui.letter;

import android.widget.AbsListView;

import com.taltanor.android.image.TextHelper;

final class ScrollListener implements AbsListView.OnScrollListener {
	
	ScrollListener(LetterChattingListUI activity) {
		this.activity = activity;
	}
	private LetterChattingListUI activity;
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, 
            int visibleItemCount, int totalItemCount) {
    		activity.chattingList.onScroll(view, 
    				firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	    // Example: with 40 rows and row 39 visible, mode 2 (always scroll) lets new rows pull the
	    // list down; otherwise mode 0 keeps the user's place while reading history.
	    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
	    	activity.chattingList.setTranscriptMode(2);
	        TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
	    } else {
	    	activity.chattingList.setTranscriptMode(0);
	        TextHelper.logDebug("listview", "TRANSCRIPT_MODE_DISABLED");
	    }
	}
}
