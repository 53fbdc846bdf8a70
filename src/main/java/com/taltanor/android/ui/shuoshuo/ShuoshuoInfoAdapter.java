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
	
	private int[] firstValues = new int[2];
	private int[] secondValues = new int[2];
	private int[] thirdValues = new int[2];
	private int[] fourthValues = new int[2];

	
	public ShuoshuoInfoAdapter(Context ctx,
			int[] first, int[] second, int[] third, int[] fourth) {
		labels[0] = ctx.getString(R.string.shuoshuo_private_message);
		labels[1] = ctx.getString(R.string.shuoshuo_place);
		labels[2] = "";
		
		thirdValues = first;
		fourthValues = second;
		firstValues = third;
		secondValues = fourth;
		inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
	}

	@Override
	public String getTitle(int idx) {
		return labels[idx];
	}

	@Override
	public int getLeftBackground(int idx) {
		return firstValues[idx];
	}

	@Override
	public int getRightBackground(int idx) {
		
		return secondValues[idx];
	}

	@Override
	public int getLeftIcon(int idx) {
		
		return thirdValues[idx];
	}

	@Override
	public int getRightIcon(int idx) {
		
		return fourthValues[idx];
	}

	@Override
	public final int getCount() {
		// private message and place panels
		return 2;
	}

	@Override
	public final Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final int getItemViewType(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.pull_loadmore_listview, null);
		}
		
		return arg1;
	}
}
