/*
 * Callback that receives a place id; PlaceListItemView calls it after a successful unfollow.
 */
package com.taltanor.android.ui.place;

public interface PlaceIdCallback {
	public void handlePlaceId(long placeId);
}
