/*
 * Orders Place objects by fans count, largest first, using the difference of the two counts cast
 * to int.
 */
package com.taltanor.android.ui.nearby;

import com.taltanor.wwwAPI.types.Place;

import java.util.Comparator;

final class PlaceDistanceComparator implements Comparator<Object>{
	private NearbyActivity activity;
	PlaceDistanceComparator(NearbyActivity activity){
		this.activity=activity;
	}
	/**
	 * Non-Place arguments throw ClassCastException.
	 */
	public int compare(Object lhs, Object rhs) {
        return (int) (((Place)rhs).getFansCount()-((Place)lhs).getFansCount());  // descending order
    }
}
