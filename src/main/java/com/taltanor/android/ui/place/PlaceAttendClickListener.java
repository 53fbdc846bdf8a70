/*
 * Follow button handler for PlaceUI that runs PlaceConcernTask on the shown place, but only when
 * its id is positive.
 */
package com.taltanor.android.ui.place;

import android.view.View;

import com.taltanor.wwwAPI.types.Place;

final class PlaceAttendClickListener implements View.OnClickListener {
	private PlaceUI ui;
	
	PlaceAttendClickListener(PlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		if (ui.place.getPlaceId() > 0)
			new PlaceConcernTask(ui).execute(new Place[]{ui.place});
	}
}
