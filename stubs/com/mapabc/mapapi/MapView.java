/*
 * Stand-in for the MapABC map SDK's map view (com.mapabc.mapapi.MapView). The SDK is a map renderer
 * that no package registry serves, so this is a plain view group: it keeps the centre, the zoom level
 * and the overlay list, and lays out the views added with MapView.LayoutParams at their point,
 * projected around the centre. It draws no map tiles, only a plain ground colour.
 */
package com.mapabc.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	dq center;
	int zoom = 1;
	private final d controller = new d(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	/** Turns on the SDK's built-in zoom controls; the stand-in has none to show. */
	public void j() {
	}

	/** The controller that moves and zooms this map. */
	public d e() {
		return controller;
	}

	/** The overlays drawn on this map. */
	public List<Overlay> f() {
		return overlays;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Puts each child's bottom centre on its point, or on the map centre when it has none. A point
	 * is projected with the pixels per micro-degree of a 256-pixel world at the zoom level.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double scale = 256 * Math.pow(2, zoom) / 360E6;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = (r - l - w) / 2;
			int y = (b - t) / 2 - h;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && center != null) {
				dq point = ((LayoutParams) params).point;
				x += (int) ((point.a() - center.a()) * scale);
				// Latitude is scaled linearly here, the same as longitude, whereas a Web Mercator
				// tile map stretches latitude more the farther it is from the equator.
				y -= (int) ((point.b() - center.b()) * scale);
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** Layout parameters of a view that stands at a point of the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		final dq point;

		public LayoutParams(int width, int height, dq point) {
			super(width, height);
			this.point = point;
		}
	}
}
