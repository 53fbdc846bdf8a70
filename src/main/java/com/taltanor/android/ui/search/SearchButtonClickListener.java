/*
 * Copies the typed text into the activity's query field before searching, since the search tasks
 * read that field rather than the input box.
 */
package com.taltanor.android.ui.search;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
	private SearchUI activity;

	SearchButtonClickListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.query = activity.queryInput.getText().toString();
		activity.startSearch();
	}
}
