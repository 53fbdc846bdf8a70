/*
 * Entity pairing an int count with a PlaceList of items that starts as a new list, so getItems is
 * non-null until setItems(null).
 */
package com.taltanor.wwwAPI.types;

public final class Holder implements Entity{
	private int count;
	private PlaceList items = new PlaceList();
	
	public final PlaceList getItems() {
		return items;
	}
	public final void setCount(int count) {
		this.count = count;
	}
	public final void setItems(PlaceList items) {
		this.items = items;
	}
	
	
}
