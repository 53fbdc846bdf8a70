package com.taltanor.android.ui.shuoshuo;

public interface BroadcastCallback {
	/**
	 * Called by PlaceBroadcastItemView after the place was unfollowed successfully.
	 * @param placeId id of the place
	 */
	void onPlaceUnfollowed(long placeId);
}
