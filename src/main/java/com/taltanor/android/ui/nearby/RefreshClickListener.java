/*
 * Click listener that reloads the nearby activity by calling reload with false.
 */
package com.taltanor.android.ui.nearby;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private NearbyActivity activity;
	RefreshClickListener(NearbyActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.reload(false);
	}
}
