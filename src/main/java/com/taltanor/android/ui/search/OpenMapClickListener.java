/*
 * Opens the map screen from the header above place results, whatever the current search type,
 * unlike the empty-panel listener.
 */
package com.taltanor.android.ui.search;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.location.MapViewUI;

final class OpenMapClickListener implements View.OnClickListener {
	private SearchUI activity;

	OpenMapClickListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, MapViewUI.class);
		activity.startActivity(intent);
	}
}
