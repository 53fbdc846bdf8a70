/*
 * Adapter for user rows that rebinds a recycled UserItemView with the current mode and size, or
 * builds a new row otherwise.
 */
package com.taltanor.android.ui.nearby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Metrics;

public final class UserListAdapter extends ItemListAdapter {
	/**
	 * Static, so it is shared by every instance: the last adapter constructed sets the mode for
	 * all user lists.
	 */
	static int displayMode;
	private int pictureSize;
	public UserListAdapter(Context context, int displayMode,int pictureSize){
		super(context);
		UserListAdapter.displayMode = displayMode;
		this.pictureSize = pictureSize;
	}
	
	public View getView(int pos, View view, ViewGroup parent) {
		Metrics user = (Metrics) items.get(pos);
		if (view instanceof UserItemView) {
			((UserItemView) view).bindUser(user,displayMode,pictureSize);
		} else {
			return new UserItemView(getContext(), user,displayMode,pictureSize);
		}
		return view;
	}

}
