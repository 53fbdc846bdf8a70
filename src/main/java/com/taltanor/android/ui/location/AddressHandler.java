/*
 * Turns the result codes that AddressLookupTask posts into the map popup. Code 3000 relabels the
 * single overlay item with text built from state.addresses, and code 1001 relabels it with a fixed
 * failure text. The label is also copied to state.addressText, and the popup in
 * state.containerView is rebuilt. overlayItems must already hold an item when a message arrives,
 * because its point is read first.
 */
package com.taltanor.android.ui.location;

import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltanor.android.image.TextHelper;
import com.mapabc.mapapi.dq;
import com.mapabc.mapapi.en;

import java.util.ArrayList;

final class AddressHandler
	extends Handler {
	AddressHandler(
			MapSearchState state
	){
		super();
		this.state = state;
	}

	@Override
	public void handleMessage(
			Message message
	){
		// Read before the list is replaced, so the new item keeps the old item's point.
		final dq currentPoint = state.overlayItems.get(0).c();
		
		if(message.what == 3000) {
			// Uses the first address; AddressLookupTask posts this code only for a non-empty list.
			final Address addr = state.addresses.get(0);
			TextHelper.logDebug("MAP",addr.toString());
			// The parts are joined with no separator; for example, admin area "A", locality "B",
			// no sub-locality and feature "C" give "ABC".
			String label = addr.getAdminArea();
			if(addr.getLocality() != null) {
				label += addr.getLocality();
			}
			if(addr.getSubLocality() != null) {
				label += addr.getSubLocality();
			}
			label += addr.getFeatureName();
			if(!TextUtils.isEmpty(addr.getAddressLine(0))) {
				label += addr.getAddressLine(0);
			}
					
			state.overlayItems = new ArrayList<en>();			
			state.overlayItems.add(new en("111", currentPoint, "p1", label));
			state.addressText = label;
			
		}else
		if(message.what == 1001){
			state.overlayItems = new ArrayList<en>();
			state.overlayItems.add(new en("111", currentPoint, "p1", "无法解析该位置"));
			state.addressText = "无法解析该位置";
		}
		
		// Runs for any message code; with no container view, only the state changes.
		if(state.containerView != null) {
			state.containerView.removeAllViews();
			state.containerView.addView(
				state.createPopupView(
						state.overlayItems.get(0).b()),
						state.createLayoutParams(
								state.overlayItems.get(0).c()
				)
			);
			state.containerView.invalidate();
		}		
	}
	
	private MapSearchState state;
}
