/*
 * Callback delivering one loaded page, its page number and any error.
 */
package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.PlaceList;

public interface PageLoadListener {
	public abstract void onPageLoaded(PlaceList result, int page, Exception ex);
}
