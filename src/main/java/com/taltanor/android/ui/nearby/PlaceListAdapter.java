/*
 * Adapter for Place items that rebinds a recycled PlaceItemView in place and creates a new row for
 * any other view.
 */
package com.taltanor.android.ui.nearby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Place;

public final class PlaceListAdapter extends ItemListAdapter {
	public PlaceListAdapter(Context context){
		super(context);
	}
	
	public View getView(int pos, View view, ViewGroup parent) {
		// The items list must hold only Place objects.
		Place place = (Place) items.get(pos);
		if (view instanceof PlaceItemView) {
			((PlaceItemView) view).bindPlace(place);
		} else {
			return new PlaceItemView(getContext(), place);
		}
		return view;
	}
}
