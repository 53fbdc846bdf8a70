/*
 * The empty onClick is the whole job: having any click listener keeps the header's taps to itself.
 * The list passed in is not kept.
 */
package com.taltanor.android.ui.widget;

import android.view.View;

/**
 * Takes clicks on the refresh header of a PullToLoadListView, so that they do not reach the
 * list's item click listener as a row.
 */
final class HeaderClickListener implements View.OnClickListener {

	HeaderClickListener(PullToLoadListView listView) {
	}

	public final void onClick(View view) {
	}
}
