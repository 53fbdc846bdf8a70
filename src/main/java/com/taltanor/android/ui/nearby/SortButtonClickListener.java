/*
 * Toggles the sort popup: it shows the popup anchored to the clicked view unless the activity
 * reports it already showing, in which case it hides it.
 */
package com.taltanor.android.ui.nearby;

import android.view.View;

final class SortButtonClickListener implements android.view.View.OnClickListener {
	private NearbyActivity activity;
	SortButtonClickListener(NearbyActivity activity){
		this.activity=activity;
	}
	
	public void onClick(View v) {
		if (!activity.sortPopupShowing) {
			activity.showSortPopWindow(v);
		} else {
			activity.hideSortPopup();
		}
	}
	
}
