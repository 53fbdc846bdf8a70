/*
 * Forwards broadcasts delivered in an Intent to PlaceChattingUI: the parcelable list under
 * "broadcasts" is copied into a PlaceList and passed to onBroadcastsLoaded with operation 1, but
 * only when the list has at least one item.
 */
package com.taltanor.android.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.ArrayList;

final class BroadcastsReceiver extends BroadcastReceiver {
	private PlaceChattingUI activity;
	
	BroadcastsReceiver(PlaceChattingUI activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A receiver built with a null activity ignores every intent.
		if (activity == null)
			return;
		if (intent.hasExtra("broadcasts")) {
			Bundle extras = intent.getExtras();
			ArrayList broadcasts = extras.getParcelableArrayList("broadcasts");
			PlaceList placeList = new PlaceList();
			for (int i = 0; i < broadcasts.size(); i++) {
				placeList.add((Broadcast) broadcasts.get(i));
			}
			if (broadcasts.size() > 0) {
				  activity.onBroadcastsLoaded(placeList, 1, null);
			}
		}
	}
}
