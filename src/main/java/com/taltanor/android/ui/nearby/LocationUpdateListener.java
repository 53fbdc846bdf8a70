package com.taltanor.android.ui.nearby;

import android.text.TextUtils;
import android.view.View;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.wwwAPI.GeoLocation;

/**
 * Receives location fixes for NearbyActivity. Each accepted fix updates the activity's current
 * location and the application-wide last location, and nearby content is reloaded only after a
 * large move.
 */
final class LocationUpdateListener implements com.baidu.location.s {
    private NearbyActivity activity;

    LocationUpdateListener(NearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(com.baidu.location.t bdlocation) {
        GeoLocation geolocation = LocationService.fromBaiduLocation(bdlocation);
        if(geolocation != null) {
            TextHelper.logDebug("NearbyActivity", geolocation.toString());
            activity.getApplication();
            // A fix the service rejects when checked against the cached last location is dropped
            // entirely, leaving the notice and the location client as they are.
            if(LocationService.isBetterLocation(geolocation, TaltanorApplication.getLastLocation())) {
				// On the first accepted fix the tab is shown with it. The cached location is
				// overwritten only if none exists or it lies more than 100 away in
				// distanceBetween's units.
				if (activity.location == null) {
                    activity.location = geolocation;
                    activity.onTabChanged();

                    activity.getApplication();
                    GeoLocation cachedLoc = TaltanorApplication.getLastLocation();
                    if (cachedLoc!= null) {
                        double distance = LocationService.distanceBetween(geolocation.getLatitude(), geolocation.getLongitude(),
                                cachedLoc.getLatitude(), cachedLoc.getLongitude());
                        if (distance > 100) {
                            activity.getApplication();
                			TaltanorApplication.saveLocation(geolocation);
                        }
                    } else {
                        activity.getApplication();
            			TaltanorApplication.saveLocation(geolocation);
                    }
				} else {
            		double distance2 = LocationService.distanceBetween(geolocation.getLatitude(), geolocation.getLongitude(),
            				activity.location.getLatitude(), activity.location.getLongitude());
            		// A move beyond 100 reloads the nearby data and refreshes the cache. A smaller
            		// move only refreshes the tab, and the cached location stays as it was.
            		if (distance2 > 100) {
                        activity.location = geolocation;

                		NearbyActivity.reloadWithNewLocation(activity);

                        activity.getApplication();
            			TaltanorApplication.saveLocation(geolocation);
            		} else {
                        activity.location = geolocation;
                        activity.onTabChanged();
            		}
				}
            	// Updates stop only once a fix carrying an address arrives. Fixes without one keep
            	// the client running.
            	if (!TextUtils.isEmpty(geolocation.getAddress())) {
            		activity.findViewById(R.id.lyTopNotice).setVisibility(View.GONE);
                	activity.noticeText.setText(geolocation.getAddress());
                	TaltanorApplication.locationClient.stop();
            	}
            }
        }
        else
        {
        	// A fix that cannot be converted hides the notice but leaves updates running.
        	activity.findViewById(R.id.lyTopNotice).setVisibility(View.GONE);
        	TextHelper.logDebug("NearbyActivity", "无法解析您的地址!");
        }
    }

}
