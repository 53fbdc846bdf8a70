/*
 * An ArrayList that is also an Entity, so a whole list can be the data of one reply; it adds a
 * type string.
 */
package com.taltanor.wwwAPI.types;

import java.util.ArrayList;

/**
 * A list of entities as a reply's data; type is the "type" key of an object-shaped list.
 */
public class PlaceList extends ArrayList implements Entity {
	private String type;

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}
}
