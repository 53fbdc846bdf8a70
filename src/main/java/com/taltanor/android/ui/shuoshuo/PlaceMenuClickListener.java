package com.taltanor.android.ui.shuoshuo;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.place.PlaceConcernTask;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.wwwAPI.types.Place;

final class PlaceMenuClickListener implements DialogInterface.OnClickListener {
	private PlaceBroadcastItemView item;
	
	PlaceMenuClickListener(PlaceBroadcastItemView i) {
		item = i;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case 0: {
				Intent intent = new Intent(item.context, PlaceUI.class);
				intent.putExtra("placeid", item.broadcast.getExpireTime());
				intent.putExtra("placename", item.broadcast.getAuthor());
				item.context.startActivity(intent);
				break;
			}
			case 1: {
				Place p = new Place();
				p.setPlaceId(item.broadcast.getExpireTime());
				p.setAttention(true);
				new PlaceConcernTask(item).execute(new Place[] { p });
				break;
			}
		}
		dialog.dismiss();
	}
}
