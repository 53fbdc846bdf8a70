package com.taltanor.android.ui.place;

import android.text.TextUtils;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.wwwAPI.GeoLocation;

/**
 * Fills the address field from location updates.
 */
final class AddPlaceLocationListener implements com.baidu.location.s {
	private AddNewPlaceUI ui;

	AddPlaceLocationListener(AddNewPlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void a(com.baidu.location.t location) {
		if (location != null) {
			GeoLocation l = LocationService.fromBaiduLocation(location);
			if (LocationService.isBetterLocation(l, TaltanorApplication.getLastLocation())) {
				GeoLocation old = TaltanorApplication.getLastLocation();
				// The stored last location is replaced only when the new fix is better and none is
				// stored or it is more than 100 away, in the units LocationService.distanceBetween
				// returns.
				double distance = old == null ? Double.POSITIVE_INFINITY : LocationService.distanceBetween(
						l.getLatitude(), l.getLongitude(),
						old.getLatitude(), old.getLongitude());
				if (distance > 100.0)
					TaltanorApplication.saveLocation(l);
			} else
				l = TaltanorApplication.getLastLocation();
			if (l != null) {
				// Updates keep coming while the address is empty. The client is stopped only once
				// an address is shown.
				if (TextUtils.isEmpty(l.getAddress()))
					ui.addressEdit.setText("");
				else {
					ui.addressEdit.setText(l.getAddress());
					TaltanorApplication.locationClient.stop();
				}
			}
		} else
			ui.finish();
	}
}
