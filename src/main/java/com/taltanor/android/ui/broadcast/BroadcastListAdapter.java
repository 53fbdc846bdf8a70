/*
 * Adapter for a list of broadcasts that also tracks the id of the last item held, which callers
 * use to ask for the next page. setItems2 replaces the list and appendBroadcasts adds to its end;
 * both then record the last item's id in lastId. Every row shares one avatar and sex value for its
 * portrait, and hideAvatar turns avatars off for rows bound afterwards.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * The adapter which offers the data for broadcast list
 */
public final class BroadcastListAdapter extends ItemListAdapter {

	private boolean showAvatar = true;
	/**
	 * Id of the last broadcast in items; an empty or null page leaves it unchanged, so a later
	 * page request continues from the same point.
	 */
	private long lastId;
	private String avatar;
	private int sex;

	public BroadcastListAdapter(Context context) {
		super(context);
	}

	public void hideAvatar() {
		this.showAvatar = false;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	@Override
	public void setItems2(PlaceList items) {
		super.setItems2(items);
		if (items != null && items.size() > 0) {
			Broadcast b = (Broadcast) this.items.get(this.items.size() - 1);
			lastId = b.getId();
		}
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Appends incremental broadcast items to the existing list
	 */
	public void appendBroadcasts(PlaceList items) {
		// The change is announced even when items is null, so the list redraws either way.
		if (items != null)
			this.items.addAll(items);
		this.notifyDataSetChanged();
		if (items != null && items.size() > 0) {
			Broadcast b = (Broadcast) this.items.get(this.items.size() - 1);
			lastId = b.getId();
		}
	}

	public long getLastId() {
		return lastId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Broadcast b = (Broadcast) this.items.get(position);
		// Recycled rows are rebound in place; any other convertView, null included, is replaced by
		// a new row view.
		if (convertView instanceof BroadcastListItemView) {
			((BroadcastListItemView) convertView).bind(b, showAvatar);
			((BroadcastListItemView) convertView).loadPortrait(this.avatar, this.sex);
		} else {
			convertView = new BroadcastListItemView(this.getContext(), b,
					showAvatar);
			((BroadcastListItemView) convertView).loadPortrait(this.avatar, this.sex);
		}
		return convertView;
	}
}
