/*
 * Toggles the filter popup from the clicked menu view, using the activity's filterPopupShowing
 * flag to choose between showing and hiding.
 */
package com.taltanor.android.ui.nearby;

import android.view.View;

final class NearbyMenuClickListener implements android.view.View.OnClickListener {
	private NearbyActivity activity;
	NearbyMenuClickListener(NearbyActivity activity){
		this.activity=activity;
	}
	
	public void onClick(View v) {
		// Stored before either branch, so hiding also updates the anchor.
		activity.popupAnchor = v;
		if (!activity.filterPopupShowing) {
			activity.showPopWindow(v);
		} else{
			activity.hideFilterPopup();
		}
	}
}
