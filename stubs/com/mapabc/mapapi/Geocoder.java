/*
 * Stand-in for the MapABC map SDK's reverse geocoder, a map service that no package registry serves
 * and that needs its maker's network. It asks no service: the one address it returns for a point is
 * that point's coordinates, written as its address line.
 */
package com.mapabc.mapapi;

import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {
	/** The addresses at the point. */
	public List<Address> a(double latitude, double longitude) throws IOException {
		Address address = new Address(Locale.getDefault());
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setAdminArea("");
		address.setFeatureName("");
		address.setAddressLine(0, String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
		List<Address> addresses = new ArrayList<Address>();
		addresses.add(address);
		return addresses;
	}
}
