/*
 * Reverse-geocodes one coordinate on whatever thread runs it, stores the list in the shared state,
 * then signals AddressHandler: 3000 when the list has entries, 1001 on IOException, and nothing
 * for a null or empty list.
 */
package com.taltanor.android.ui.location;

import android.os.Message;

import java.io.IOException;

final class AddressLookupTask
	implements Runnable {
	AddressLookupTask(
			MapSearchState state,
			final double latitude,
			final double longitude
	){
		this.state = state;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * 解析坐标对应的地址，并通知handler
	 */
	public void run() {
		try {
			// Stored before any message is sent, so the handler reads this list.
			state.addresses = state.geocoder.a(latitude, longitude);
			if(state.addresses != null && state.addresses.size() > 0){
				state.handler.sendMessage(
						Message.obtain(state.handler, 3000)
				);
			}
			
		}catch(IOException e) {
			state.handler.sendMessage(
				Message.obtain(state.handler, 1001)
			);
		}		
	}
	
	private MapSearchState state;
	
	private final double latitude;
	
	private final double longitude;
}
