/*
 * Stand-in for the MapABC map SDK's map controller (obfuscated name d), which the map view hands out
 * from MapView.e(). Part of the map renderer stand-in: it sets the centre and zoom level that
 * MapView lays its views out by.
 */
package com.mapabc.mapapi;

public class d {
	private final MapView map;

	d(MapView map) {
		this.map = map;
	}

	/** Centres the map on the point. */
	public void a(dq point) {
		map.center = point;
		map.requestLayout();
	}

	/** Sets the zoom level, kept within the map's levels 1 to 18. */
	public void a(int level) {
		map.zoom = Math.max(1, Math.min(level, 18));
		map.requestLayout();
	}
}
