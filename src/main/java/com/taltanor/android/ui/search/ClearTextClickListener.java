/*
 * Empties the query box when the clear icon is tapped; the activity's stored query is left
 * unchanged.
 */
package com.taltanor.android.ui.search;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	private SearchUI activity;

	ClearTextClickListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.queryInput.setText("");
	}
}
