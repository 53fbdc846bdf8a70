/*
 * Adapter for one page of the emotion grid. It reads the current page from the EmotionView on
 * every call, so the same adapter shows another page once pageIndex changes and the grid redraws.
 */
package com.taltanor.android.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page of an EmotionView's grid: the drawable ids from the view's pageIndex * 24 on, at most
 * 24 of them, each shown as an image.
 */
final class EmotionGridAdapter extends BaseAdapter {
	private static final int PAGE_SIZE = 24;
	private EmotionView emotionView;
	private ArrayList ids;

	EmotionGridAdapter(EmotionView emotionView, ArrayList ids) {
		this.emotionView = emotionView;
		this.ids = ids;
	}

	public int getCount() {
		// Worked example: 50 ids on page 2 give min(24, 50 - 48) = 2 items.
		return Math.min(PAGE_SIZE, ids.size() - emotionView.pageIndex * PAGE_SIZE);
	}

	public Object getItem(int position) {
		return ids.get(emotionView.pageIndex * PAGE_SIZE + position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; only its image resource is reset.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(emotionView.getContext());
		}
		imageView.setImageResource((Integer) getItem(position));
		return imageView;
	}
}
