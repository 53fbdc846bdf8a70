/*
 * MapViewUI implements this: it returns its latest fix and passes the result to
 * PlaceCreateTask.openCreatedPlace. Activity's own getApplication satisfies the first method.
 */
package com.taltanor.android.ui.place;

import android.app.Application;

import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.Place;

/**
 * A screen that creates a place: it gives the position to create it at, or null for the last
 * saved one, and hears the created place; ex carries the failure, if any.
 */
public interface PlaceCreateListener {
	public Application getApplication();

	public GeoLocation getCurrentLocation();

	public void onPlaceCreated(Place place, Exception ex);
}
