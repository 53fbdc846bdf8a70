package com.taltanor.android.ui.shuoshuo;

public interface BroadcastCallback {
	/**
	 * Called by PlaceBroadcastItemView after the place was followed successfully.
	 * @param id id of the place
	 */
	void onBroadcastRemoved(long id);
}
