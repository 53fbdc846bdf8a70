package com.taltanor.android.ui.shuoshuo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltanor.android.R;
import com.taltanor.android.ui.widget.DrawableProvider;
import com.taltanor.android.ui.widget.TabDataSource;

public final class ShuoshuoInfoAdapter extends BaseAdapter implements TabDataSource, DrawableProvider {
	private final String[] labels = new String[3];
	private LayoutInflater inflater;
	
	private int[] leftHeaderIcons = new int[2];
	private int[] rightHeaderIcons = new int[2];
	private int[] letterIcons = new int[2];
	private int[] placeIcons = new int[2];

	
	public ShuoshuoInfoAdapter(Context ctx,
			int[] letterIcons, int[] placeIcons, int[] leftHeaderIcons, int[] rightHeaderIcons) {
		labels[0] = ctx.getString(R.string.shuoshuo_private_message);
		labels[1] = ctx.getString(R.string.shuoshuo_place);
		labels[2] = "";
		
		this.letterIcons = letterIcons;
		this.placeIcons = placeIcons;
		this.leftHeaderIcons = leftHeaderIcons;
		this.rightHeaderIcons = rightHeaderIcons;
		inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
	}

	@Override
	public String getTitle(int idx) {
		return labels[idx];
	}

	@Override
	public int getLeftBackground(int idx) {
		return leftHeaderIcons[idx];
	}

	@Override
	public int getRightBackground(int idx) {
		
		return rightHeaderIcons[idx];
	}

	@Override
	public int getLeftIcon(int idx) {
		
		return letterIcons[idx];
	}

	@Override
	public int getRightIcon(int idx) {
		
		return placeIcons[idx];
	}

	@Override
	public final int getCount() {
		// private message and place panels
		return 2;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pull_loadmore_listview, null);
		}
		
		return convertView;
	}
}
