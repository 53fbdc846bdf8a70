/*
 * Map overlay that holds a single point item and builds its address popup. updatePosition swaps in
 * a fresh one-item list at the new point, reusing addressText, and starts a lookup thread. The
 * handler is bound to the thread that constructs the overlay, which is the UI thread when
 * MapViewUI builds it in onCreate.
 */
package com.taltanor.android.ui.location;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapabc.mapapi.Geocoder;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.dq;
import com.mapabc.mapapi.en;

import java.util.ArrayList;
import java.util.List;

/**
 * The map overlay of one point, with a popup that shows the point's address. Moving it looks the
 * address up on a worker thread (AddressLookupTask); AddressHandler then redraws the popup in the
 * map view.
 */
public final class MapSearchState extends Overlay {
	List<en> overlayItems;
	List<Address> addresses;
	Geocoder geocoder = new Geocoder();
	Handler handler = new AddressHandler(this);
	ViewGroup containerView;
	String addressText;
	private Context context;

	public MapSearchState(Context context, ArrayList<en> overlayItems) {
		this.context = context;
		this.overlayItems = overlayItems;
	}

	public dq getPoint() {
		// get(0) throws while the list is empty. MapViewUI's constructor call leaves it empty
		// until updatePosition first runs.
		return overlayItems.get(0).c();
	}

	/**
	 * 地址气泡
	 */
	public View createPopupView(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.WHITE);
		view.setPadding(8, 4, 8, 4);
		view.setOnClickListener(new LocationClickListener(this));
		return view;
	}

	public MapView.LayoutParams createLayoutParams(dq point) {
		return new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point);
	}

	/**
	 * Moves the item to the point, keeping the last address as its text until the lookup of the
	 * new one is done.
	 */
	public void updatePosition(dq point, MapView mapView) {
		// containerView is set before the thread starts, so the lookup side finds the current map
		// view. Each call starts its own thread.
		containerView = mapView;
		overlayItems = new ArrayList<en>();
		overlayItems.add(new en("111", point, "p1", addressText));
		new Thread(new AddressLookupTask(this, point.b() / 1E6, point.a() / 1E6)).start();
	}
}
