/*
 * Fetches more user results, paging by the registration time of the last user already shown rather
 * than by the activity's page counter.
 */
package com.taltanor.android.ui.search;

import com.taltanor.android.ui.widget.LoadMoreListener;
import com.taltanor.wwwAPI.types.UserInfo;

final class UserLoadMoreListener implements LoadMoreListener {
	private SearchUI activity;

	UserLoadMoreListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageRequested(final int loadedPage) {
		long lastId = 0;
		// Only a request for list page 0 uses the last row's value; any other page, or an empty
		// adapter, searches from start id 0.
		if (loadedPage == 0) {
			final int numResults = this.activity.userAdapter.items.size();
			if (numResults > 0) {
				// 以最后一个用户为起点继续检索
				final UserInfo lastUser = (UserInfo) this.activity.userAdapter.items.get(numResults - 1);
				lastId = lastUser.getRegisterTime();
			}
		} 
		new UserSearchTask(activity).execute(new Long[] { lastId, (long) loadedPage });
	}
}
