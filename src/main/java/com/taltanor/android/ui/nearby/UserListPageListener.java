/*
 * Starts a user list load, resetting the page index first for type 1.
 */
package com.taltanor.android.ui.nearby;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class UserListPageListener implements LoadMoreListener {
	private NearbyActivity activity;
	UserListPageListener(NearbyActivity activity){
		this.activity=activity;
	}

	public void onPageRequested(int loadType) {
		if (loadType == 1) {
			NearbyActivity.resetPageIndex(activity);
		}
		// The order must match fetchUserList: category, time limit, load type, page, distance,
		// sort.
		new UserListTask(activity).execute(new Integer[]{activity.categoryId, activity.timeLimit, loadType, activity.pageIndex, activity.distanceLimit, activity.sortType });
	}
}
