/*
 * On a refresh request it cancels any running comment task, then starts a CommentRefreshTask from
 * the adapter's first comment id and marks comments as loading.
 */
package com.taltanor.android.ui.broadcast;

import com.taltanor.android.ui.widget.RefreshCallback;
import com.taltanor.android.image.TextHelper;

final class RefreshListener implements RefreshCallback {

	private DetailUI2 activity;

	RefreshListener(DetailUI2 activity) {
		this.activity = activity;
	}


	@Override
	public void onPageRequested(int page) {
		TextHelper.logDebug("listview", "refresh");

		// The cancel depends on loadingComments being true while commentTask is running.
		if(activity.loadingComments) {
			activity.commentTask.cancel(true);
		}

		long id = activity.commentAdapter.getFirstId();
		activity.commentTask = new CommentRefreshTask(activity);
		// The task arguments are the first id and 0.
		activity.commentTask.execute(new Long[] { id, 0L });

		activity.loadingComments = true;
	}
}
