/*
 * Receives location fixes for PlaceUI and writes the chosen fix, its address and the map marker
 * position straight into the activity's fields. Each fix is converted to a GeoLocation and judged
 * by LocationService.isBetterLocation against the current one. An accepted fix is adopted; a
 * rejected one is replaced by the application's last saved location if there is one. In both cases
 * the map is then redrawn.
 */
package com.taltanor.android.ui.place;

import android.text.TextUtils;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.wwwAPI.GeoLocation;
import com.mapabc.mapapi.dq;

/**
 * 定位监听器，更新群的地图显示
 * 
 */
final class PlaceLocationListener implements com.baidu.location.s {
	private PlaceUI activity;

	PlaceLocationListener(PlaceUI activity) {
		this.activity = activity;
	}

	/**
	 * 地图上改变群的地址和显示地址的布局
	 */
	private void updateMapLocation() {
		// Does nothing before the map view exists. Coordinates are turned into integer
		// micro-degrees, e.g. latitude 30.5 becomes 30500000; then the overlay is moved and the
		// map is recentred and redrawn. PlaceUI registers this listener only after placeOverlay is
		// built.
		if (activity.mapView != null) {
			double currLatitude = activity.currentLocation.getLatitude();
			double currLongitude = activity.currentLocation.getLongitude();
			activity.geoPoint = new dq((int) (currLatitude * 1E6),
					(int) (currLongitude * 1E6));
			// 设置当前结果覆盖图层的位置
			activity.placeOverlay.updatePosition(activity.geoPoint, activity.mapView);
			// 设置当前位置
			activity.mapController.a(activity.geoPoint);
			activity.mapController.a(30);
			activity.mapView.invalidate();
		}
	}

	@Override
	public final void a(com.baidu.location.t alocation) {
		GeoLocation myLocation = LocationService.fromBaiduLocation(alocation);
		if (myLocation != null ) {
			TextHelper.logDebug("NearbyActivity", myLocation.toString());
			// Other acceptable fixes update the address, and are saved only when more than 100
			// from the last location as measured by LocationService.distanceBetween.
			if (LocationService.isBetterLocation(myLocation,activity.currentLocation)) {
				// A fix with precision 65 is adopted and shown without touching the address or the
				// saved location.
				if (myLocation.getPrecision() == 65) {
					activity.currentLocation = myLocation;
					updateMapLocation();
				} else {
					if (!TextUtils.isEmpty(myLocation.getAddress())) {
						activity.address = myLocation.getAddress();
					}

					if (activity.currentLocation != null
							&& LocationService.distanceBetween(
									myLocation.getLatitude(),
									myLocation.getLongitude(),
									activity.currentLocation.getLatitude(),
									activity.currentLocation.getLongitude()) > 100) {
						activity.currentLocation = myLocation;
						activity.getApplication();
						TaltanorApplication.saveLocation(myLocation);
					} else {
						activity.currentLocation = myLocation;
					}
					// Both branches above adopt the new fix; only the save differs.
					updateMapLocation();
				}
			} else {
				// A rejected fix falls back to the last saved location, if one was saved. Locating
				// stops once a fix with an address arrives.
				activity.getApplication();
				if (TaltanorApplication.getLastLocation() != null)
					activity.currentLocation = TaltanorApplication.getLastLocation();
				TextHelper.logDebug("NearbyActivity", "currentLocation"
						+ myLocation.toString());
				if (!TextUtils.isEmpty(myLocation.getAddress())) {
					activity.address = myLocation.getAddress();
					TextHelper.logDebug("NearbyActivity",
							"client is stop");
					TaltanorApplication.locationClient.stop();
				} else {
					TextHelper.logDebug("NearbyActivity", "无法解析您的地址!");
				}
				updateMapLocation();
			}
		} else {
			// A fix that cannot be converted only logs a message and leaves all state unchanged.
			TextHelper.logDebug("NearbyActivity", "无法解析您的地址!");
		}

	}

	
}
