/*
 * Stand-in for the MapABC map SDK's overlay item (obfuscated name en): a point of the map with the
 * text shown for it. The id and title the SDK also takes are not read by the app.
 */
package com.mapabc.mapapi;

public class en {
	private final dq point;
	private final String snippet;

	public en(String id, dq point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	/** The text shown for the item. */
	public String b() {
		return snippet;
	}

	/** The item's point. */
	public dq c() {
		return point;
	}
}
