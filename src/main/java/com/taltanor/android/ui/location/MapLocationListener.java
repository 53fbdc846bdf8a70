/*
 * Receives location fixes through the callback a(t) and converts each one with
 * LocationService.fromBaiduLocation. It then updates the map screen's shared fields
 * currentLocation and currentAddress and recenters the map in updateMapCenter. A fix that
 * LocationService.isBetterLocation accepts replaces the current location. A rejected one falls
 * back to the location saved in TaltanorApplication. A null conversion is only logged.
 */
package com.taltanor.android.ui.location;

import android.text.TextUtils;

import com.baidu.location.s;
import com.baidu.location.t;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.GeoLocation;
import com.mapabc.mapapi.dq;

final class MapLocationListener
	implements s
{
	MapLocationListener(
			MapViewUI mapView
	)
	{
		this.mapView = mapView;
	}
	
	@Override
	public void a(
			t location
	)
	{
		final GeoLocation geoLocation = LocationService.fromBaiduLocation(location);

		if(geoLocation != null)
		{
			TextHelper.logDebug("NearbyActivity", geoLocation.toString());
			final boolean ok = LocationService.isBetterLocation(geoLocation, mapView.currentLocation);
			
			if(ok)
			{
				// A fix with precision 65 replaces the location directly, skipping the address and
				// distance handling below.
				if(geoLocation.getPrecision() == 65)
				{
					mapView.currentLocation = geoLocation;
					updateMapCenter();
				}
				else
				{
					if(!TextUtils.isEmpty(geoLocation.getAddress()))
					{
						mapView.currentAddress = geoLocation.getAddress();
					}

					//判断经纬度变化
					if(mapView.currentLocation != null
							&& LocationService.distanceBetween(
									geoLocation.getLatitude(),
									geoLocation.getLongitude(),
									mapView.currentLocation.getLatitude(),
									mapView.currentLocation.getLongitude()
							) > 100) {
						// Only a move of more than 100, in LocationService.distanceBetween units, is
						// persisted with saveLocation. Smaller moves and the very first fix update
						// the view only.
						mapView.currentLocation = geoLocation;
						TaltanorApplication.saveLocation(geoLocation);
					}else{
						mapView.currentLocation = geoLocation;
					}
					
					updateMapCenter();
				}
				
			}
			else
			{
				// An unusable fix falls back to the last saved location, if one was saved. Its address
				// is still used if present, and only then is locationClient.stop() called.
				if(TaltanorApplication.getLastLocation() != null)
				{
					mapView.currentLocation = TaltanorApplication.getLastLocation();
				}
				
				TextHelper.logDebug("NearbyActivity", "currentLocation" + geoLocation.toString());
				
				if(!TextUtils.isEmpty(geoLocation.getAddress()))
				{
					mapView.currentAddress = geoLocation.getAddress();
					TextHelper.logDebug("NearbyActivity", "client is stop");
					TaltanorApplication.locationClient.stop();
				}
				else
				{
					TextHelper.logDebug("NearbyActivity", "无法解析您的地址!");
				}
				updateMapCenter();
			}
		}
		else
		{
			TextHelper.logDebug("NearbyActivity", "无法解析您的地址!");
		}
	}

	/**
	 * 将地图中心移到当前位置
	 */
	private void updateMapCenter()
	{
		// Without a map the location fields still change, but nothing is redrawn.
		if(mapView.map != null)
		{
			// Reads currentLocation, which the accepted branch sets just before calling here.
			final double latitude = mapView.currentLocation.getLatitude();
			
			final double longitude = mapView.currentLocation.getLongitude();
			
			// Degrees are scaled to integer millionths for the map point; for example, 39.915
			// becomes 39915000.
			mapView.currentPoint = new dq(
					(int)(latitude * 1E6),
					(int)(longitude * 1E6)
			);
			
			mapView.overlayController.updatePosition(mapView.currentPoint, mapView.map);

			mapView.controller.a(mapView.currentPoint);
			
			mapView.controller.a(30);
			
			// Redraws only after the overlay and controller have been updated.
			mapView.map.invalidate();
		}
	}
	
	private MapViewUI mapView;
}
