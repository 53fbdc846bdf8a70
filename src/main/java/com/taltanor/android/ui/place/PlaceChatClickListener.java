/*
 * Opens PlaceChattingUI for the place shown in PlaceUI, passing its id as "placeid" and its title
 * as "title"; PlaceUI is not finished.
 */
package com.taltanor.android.ui.place;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.broadcast.PlaceChattingUI;

final class PlaceChatClickListener implements View.OnClickListener {
	private PlaceUI ui;
	
	PlaceChatClickListener(PlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ui, PlaceChattingUI.class);
		intent.putExtra("placeid", ui.place.getPlaceId());
		intent.putExtra("title", ui.place.getTitle());
		ui.startActivity(intent);
	}
}
