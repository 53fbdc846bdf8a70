/*
 * Handles taps on the no-results panel: in place search mode (searchType 0) it opens the map
 * screen, and in any other mode it does nothing.
 */
package com.taltanor.android.ui.search;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.location.MapViewUI;

final class EmptyViewClickListener implements View.OnClickListener {
	private SearchUI activity;

	EmptyViewClickListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (SearchUI.searchType == 0)
		{
			Intent intent = new Intent(activity, MapViewUI.class);
			activity.startActivity(intent);
		}
	}
}
