/*
 * Stand-in for the MapABC map SDK's reverse geocoder, a map service that no package registry serves
 * and that needs its maker's network. It asks no service: the addresses it returns for a point are
 * that point's coordinates, written as their address lines, first of the area around the point (two
 * decimals, about a kilometre) and then of the point itself.
 */
package com.mapabc.mapapi;

import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {
	/** The addresses at the point, from the area around it to the point itself. */
	public List<Address> a(double latitude, double longitude) throws IOException {
		List<Address> addresses = new ArrayList<Address>();
		for (int decimals : new int[] { 2, 6 }) {
			Address address = new Address(Locale.getDefault());
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setAdminArea("");
			address.setFeatureName("");
			address.setAddressLine(0, String.format(Locale.US, "%." + decimals + "f, %." + decimals + "f", latitude, longitude));
			addresses.add(address);
		}
		return addresses;
	}
}
