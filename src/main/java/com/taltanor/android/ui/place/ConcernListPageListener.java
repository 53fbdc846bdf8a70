package com.taltanor.android.ui.place;

import com.taltanor.android.ui.widget.LoadMoreListener;

/**
 * 关注群事件页数监听器
 * 
 */
final class ConcernListPageListener implements LoadMoreListener {
	private ConcernListUI activity;

	ConcernListPageListener(ConcernListUI context) {
		activity = context;
	}

	@Override
	public final void onPageRequested(int loadType) {
		// Load type 0 moves to the next page, e.g. 3 to 4. Any other value restarts from page 1.
		if (loadType == 0) {
			activity.pageIndex += 1;
		} else {
			activity.pageIndex = 1;
		}
		activity.loadPage(activity.pageIndex,loadType);
	    
	}
}
