/*
 * Supplies the two-tab filter header with titles, header backgrounds and per-tab icons, and also
 * acts as a two-item list adapter. Titles come from string resources in the constructor and can be
 * replaced later through setLabel. Every icon and background getter simply indexes the array
 * passed in for that side.
 */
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
 * Two tabs. Labels and icons are read by tab index, so each icon array needs at least two
 * entries.
 */
public final class NearbyFilterAdapter extends BaseAdapter implements TabDataSource, DrawableProvider{
	/**
	 * Index 0 is the user tab, 1 the place tab and 2 the unlimited-distance text, which
	 * getTitle(2) returns even though getCount reports only two items.
	 */
	private final String[] labels = new String[3];
	private int[] userTabIcons = new int[2];
	private int[] placeTabIcons = new int[2];
	private LayoutInflater inflater;
	private int[] leftHeaderIcons;
	private int[] rightHeaderIcons;
	public NearbyFilterAdapter(Context ctx,int[] userTabIcons,int[] placeTabIcons,int[] leftHeaderIcons,int[] rightHeaderIcons){
		labels[0]=ctx.getString(R.string.nearby_user);
		labels[1]=ctx.getString(R.string.nearby_place);
		labels[2]=ctx.getString(R.string.unlimitedDistance);
		// The caller's arrays are kept as given, replacing the default two-slot arrays.
		this.userTabIcons=userTabIcons;
		this.placeTabIcons=placeTabIcons;
		this.leftHeaderIcons = leftHeaderIcons;
		this.rightHeaderIcons = rightHeaderIcons;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public String getTitle(int id) {
		return this.labels[id];
	}
	
	public void setLabel(String label, int i){
		this.labels[i] = label;
	}
	public int getLeftBackground(int tab) {
		return leftHeaderIcons[tab];
	}
	
	public int getRightBackground(int tab) {
		return rightHeaderIcons[tab];
	}
	
	public int getLeftIcon(int tab){
		return userTabIcons[tab];
	}
	
	public int getRightIcon(int tab){
		return placeTabIcons[tab];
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
	/**
	 * A recycled view is returned unchanged; nothing is bound per position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.pull_loadmore_listview, null);
		}
		
		
		return convertView;
	}

}
