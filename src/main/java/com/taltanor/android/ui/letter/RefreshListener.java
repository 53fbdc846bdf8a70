/*
 * Starts a LetterLoadTask for the next page when the chat list asks for more, cancelling the
 * running load first when one is flagged.
 */
package com.taltanor.android.ui.letter;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.LoadMoreListener;

final class RefreshListener implements LoadMoreListener {
	
	RefreshListener(LetterChattingListUI activity) {
		this.activity = activity;
	}
	private LetterChattingListUI activity;
	
	@Override
	public final void onPageRequested(int x) {
		TextHelper.logDebug("listview", "refresh");
	    if (activity.loading)
	        activity.loadTask.cancel(true);
	    // The top row's id is the reference id, so the returned page is prepended above it by
	    // onLettersLoaded.
	    long lastId = activity.adapter.getLastLetterId();
	    activity.loadTask = new LetterLoadTask(activity);
	    activity.loadTask.execute(new Long[]{Long.valueOf(activity.uid), Long.valueOf(lastId)});
	    activity.loading = true;
	}
}
