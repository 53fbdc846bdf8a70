/*
 * Starts a place list load for the requested type; type 1 first resets the page index, so the task
 * asks for the reset page.
 */
package com.taltanor.android.ui.nearby;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PlaceListRefreshListener implements LoadMoreListener{
	private NearbyActivity activity;
	PlaceListRefreshListener(NearbyActivity activity){
		this.activity=activity;
	}
	public void onPageRequested(int loadType) {
		if (loadType == 1) {
			NearbyActivity.resetPageIndex(activity);
		}
		new PlaceListTask(activity).execute(new Integer[] {loadType, activity.pageIndex });
	}
}
