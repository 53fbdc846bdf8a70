package com.taltanor.android.ui.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltanor.android.R;
import com.taltanor.android.ui.widget.DrawableProvider;
import com.taltanor.android.ui.widget.TabDataSource;

/**
 * Two tabs. Labels and drawables are read by tab index, so each drawable array needs at least two
 * entries.
 */
public final class NearbyFilterAdapter extends BaseAdapter implements TabDataSource, DrawableProvider{
	private final String[] labels = new String[3];
	/**
	 * The constructor replaces both of these arrays, so the initial arrays are never read.
	 */
	private int[] tertiaryValues = new int[2];
	private int[] quaternaryValues = new int[2];
	private LayoutInflater inflater;
	private int[] primaryValues;
	private int[] secondaryValues;
	public NearbyFilterAdapter(Context ctx,int[] tertiaryValues,int[] quaternaryValues,int[] primaryValues,int[] secondaryValues){
		labels[0]=ctx.getString(R.string.nearby_user);
		labels[1]=ctx.getString(R.string.nearby_place);
		labels[2]=ctx.getString(R.string.unlimitedDistance);
		this.tertiaryValues=tertiaryValues;
		this.quaternaryValues=quaternaryValues;
		this.primaryValues = primaryValues;
		this.secondaryValues = secondaryValues;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public String getTitle(int id) {
		// Index 2 holds the distance label; ids outside 0 to 2 throw.
		return this.labels[id];
	}
	
	public void setLabel(String label, int i){
		this.labels[i] = label;
	}
	public int getLeftBackground(int tab) {
		return primaryValues[tab];
	}
	
	public int getRightBackground(int tab) {
		return secondaryValues[tab];
	}
	
	public int getLeftIcon(int tab){
		return tertiaryValues[tab];
	}
	
	public int getRightIcon(int tab){
		return quaternaryValues[tab];
	}
	public int getCount() {
		return 2;
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public int getItemViewType(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every position inflates the same list layout, and nothing is bound here.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.pull_loadmore_listview, null);
		}
		
		
		return convertView;
	}

}
