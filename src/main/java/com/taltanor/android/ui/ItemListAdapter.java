/*
 * Abstract list adapter over a PlaceList; subclasses supply the item views. The count stays zero
 * while no list is set, and each position doubles as its item id.
 */
package com.taltanor.android.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.taltanor.wwwAPI.types.PlaceList;

public abstract class ItemListAdapter extends BaseAdapter {

	public PlaceList items;
	private Context context;

	public ItemListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replacing the list notifies observers, so the attached list view redraws.
	 */
	public void setItems2(PlaceList places) {
		this.items = places;
		notifyDataSetChanged();
	}

	public final Context getContext() {
		return this.context;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
