/*
 * Turns page requests into loadUsers calls: flag 0 continues after the adapter's last user id, and
 * any other flag starts again from id 0.
 */
package com.taltanor.android.ui.user;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PlacePopularUserListener implements LoadMoreListener {

	private PlacePopularUserListUI ui;

	PlacePopularUserListener(PlacePopularUserListUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onPageRequested(int fetchFlag) {

		long lastId = fetchFlag == 0 ? this.ui.userAdapter.getLastUserId() : 0;
		this.ui.loadUsers(lastId, fetchFlag);
	}
}
