/*
 * Creates a place through the API off the UI thread and hands the result and any error to a
 * PlaceCreateListener. The static openCreatedPlace helps that callback: it either shows the error
 * or opens the new place in PlaceUI and closes the calling screen.
 */
package com.taltanor.android.ui.place;

import android.content.Intent;
import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.location.MapViewUI;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.types.Place;

/**
 * 创建群的后台任务
 * 
 */
public final class PlaceCreateTask extends AsyncTask {
	private PlaceCreateListener activity;
	private Exception error;
	public PlaceCreateTask(PlaceCreateListener context) {
		activity = context;
	}

	/**
	 * Params are title, address, description and picture path, in that order.
	 */
	private Place createPlace(String... param) {
		String title = param[0];
		String address = param[1];
		String description = param[2];
		String picturePath = param[3];
		Place place = null;
		// The listener's current location is preferred, and without one the application's last
		// saved location is used. Any exception here, including one from still having no location,
		// is kept in error with a null result.
		GeoLocation loc = activity.getCurrentLocation();
		try {
			if(loc==null){
				activity.getApplication();
				loc = TaltanorApplication.getLastLocation();
			}
			place = TaltanorApplication.api.createPlace(title, address, description, loc.getLatitude(),
					loc.getLongitude(), picturePath);
		} catch (Exception e) {
			error = e;
		}
		return place;
	}

	/**
	 * 群创建返回，成功时进入该群
	 */
	public static void openCreatedPlace(TaltanorSingleActivity ui, Place place, Exception error) {
		ui.hideLoadingDialog();
		if (place == null) {
			NotificationsUtil.showErrorToast(ui, error);
		} else {
			// PlaceUI reads the placeid extra to load the place when it has none.
			Intent intent = new Intent(ui, PlaceUI.class);
			intent.putExtra("placeid", place.getPlaceId());
			intent.putExtra("placename", place.getTitle());
			ui.startActivity(intent);
			ui.finish();
		}
	}

	@Override
	protected final Object doInBackground(Object... param) {
		return createPlace((String[]) param);
	}

	@Override
	protected final void onPostExecute(Object value) {
		Place place = (Place)value;
		if (activity != null){
			activity.onPlaceCreated(place, error);
		}
	}

}
