/*
 * Maps a page request to a comment load. Page 0 loads relative to the adapter's first comment id,
 * and every other page passes an id of 0.
 */
package com.taltanor.android.ui.broadcast;

import com.taltanor.android.ui.widget.RefreshCallback;

final class LoadMoreListener implements RefreshCallback {
	
	private CommentListUI activity;
	
	LoadMoreListener(CommentListUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageRequested(int page) {
		long cmid = 0;
		
		if(page == 0) {
			cmid = activity.adapter.getFirstId();
		} else {
			cmid = 0;
		}
		
		activity.loadComments(cmid, page);
	}
}
