/*
 * Click listener that keeps the shared MapSearchState but takes no action when clicked.
 */
package com.taltanor.android.ui.location;

import android.view.View;

final class LocationClickListener
	implements View.OnClickListener {
	LocationClickListener(
			MapSearchState state
	){
		this.state = state;
	}
	
	@Override
	public void onClick(
			View v
	){
		
	}

	private MapSearchState state;
}
