/*
 * Entity pairing an int size with a PlaceList of entries; entries starts as a new PlaceList, so
 * getEntries is non-null until setEntries(null).
 */
package com.taltanor.wwwAPI.types;

public final class Bucket implements Entity {
	private int size;
	private PlaceList entries = new PlaceList();
	
	public final PlaceList getEntries() {
		return entries;
	}
	public final void setSize(int size) {
		this.size = size;
	}
	public final void setEntries(PlaceList entries) {
		this.entries = entries;
	}
	
	
}
