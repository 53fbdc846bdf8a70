/*
 * List adapter of Place rows that builds or rebinds a PlaceListItemView for each position. It also
 * remembers the id of the last place held, which OccupyTabListener reads through getLastPlaceId to
 * request the next page.
 */
package com.taltanor.android.ui.place;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;

public final class PlaceAdapter extends ItemListAdapter {
	private long lastPlaceId;
	private int mode;
	private PlaceIdCallback callback;

	public PlaceAdapter(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	public PlaceAdapter(Context context, PlaceIdCallback callback) {
		super(context);
		// The callback constructor fixes mode 0, the rows with a follow toggle.
		mode = 0;
		this.callback = callback;
	}

	public long getLastPlaceId() {
		return lastPlaceId;
	}

	@Override
	public void setItems2(PlaceList list) {
		super.setItems2(list);
		// lastPlaceId keeps its old value when the list is null or no items are held.
		if (list != null && items.size() > 0)
			lastPlaceId = ((Place) items.get(items.size() - 1)).getPlaceId();
	}

	public void addPlaces(PlaceList list) {
		// Precondition: list is non-null, because addAll reads it before the null check below.
		items.addAll(list);
		notifyDataSetChanged();
		if (list != null && items.size() > 0)
			lastPlaceId = ((Place) items.get(items.size() - 1)).getPlaceId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Place place = (Place) items.get(position);
		// Recycled PlaceListItemViews are rebound with setPlace and keep the callback they were
		// built with; any other view is replaced by a new row.
		if (convertView instanceof PlaceListItemView)
			((PlaceListItemView) convertView).setPlace(place, mode);
		else
			convertView = new PlaceListItemView(getContext(), place, mode,
					callback);
		return convertView;
	}
}
