package com.taltanor.android.ui.shuoshuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;

public final class PlaceBroadcastAdapter extends ItemListAdapter {
	private BroadcastCallback callback;
	private long latestId;
	
	public PlaceBroadcastAdapter(Context ctx, BroadcastCallback cb) {
		super(ctx);
		callback = cb;
	}
	
	@Override
	public final void setItems2(PlaceList data) {
		super.setItems2(data);
		final int c = items.size();
		if (c > 0) {
			PlaceNewBroadcast b = (PlaceNewBroadcast) items.get(c-1);
			latestId = b.getTimestamp();
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PlaceNewBroadcast broadcast = (PlaceNewBroadcast) items.get(position);
		
		if (convertView instanceof PlaceBroadcastItemView) {
			((PlaceBroadcastItemView) convertView).bind(broadcast);
		} else {
			convertView = new PlaceBroadcastItemView(getContext(), broadcast, callback);
		}
		
		return convertView;
	}
}
