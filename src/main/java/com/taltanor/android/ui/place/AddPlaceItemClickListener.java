/*
 * Opens the tapped place in PlaceUI, passing its id and title as "placeid" and "placename" extras,
 * then finishes the current activity.
 */
package com.taltanor.android.ui.place;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.taltanor.wwwAPI.types.Place;

public final class AddPlaceItemClickListener implements AdapterView.OnItemClickListener {
	private Activity ui;
	
	public AddPlaceItemClickListener(Activity ui) {
		this.ui=ui;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The adapter must hold Place items, or this cast fails.
		Place item = (Place) adapter.getItem(position);
		Intent intent = new Intent(ui, PlaceUI.class);
		intent.putExtra("placeid", item.getPlaceId());
		intent.putExtra("placename", item.getTitle());
		ui.startActivity(intent);
		// Finishing removes the calling activity, so going back from PlaceUI does not return to
		// it.
		ui.finish();
	}
}
