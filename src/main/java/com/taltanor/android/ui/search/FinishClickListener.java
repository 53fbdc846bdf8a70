/*
 * Closes the search screen when its title-bar cancel button is tapped.
 */
package com.taltanor.android.ui.search;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private SearchUI activity;

	FinishClickListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
