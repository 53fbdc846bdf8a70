package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.VersionInfo;

/**
 * Called when a place is chosen; the place arrives as a VersionInfo.
 */
public interface PlaceSelectListener {
	public void onPlaceSelected(VersionInfo place);
}
