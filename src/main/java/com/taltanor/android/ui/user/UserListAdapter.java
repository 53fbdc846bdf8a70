/*
 * ItemListAdapter for UserInfo rows that builds or rebinds a UserListItemView per position. The
 * three-argument constructor enables the per-row action button and supplies its callback and list
 * mode; the one-argument one disables it. After setItems2 or appendUsers add users, lastUserId
 * holds the join time of the last item, which getLastUserId exposes.
 */
package com.taltanor.android.ui.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;

public final class UserListAdapter extends ItemListAdapter {
	private boolean showAction = false;
	private ActionResultCallback callback;
	private int listMode;


	public UserListAdapter(Context context, ActionResultCallback callback, int mode) {
		super(context);

		this.showAction = true;
		this.callback = callback;
		this.listMode = mode;
	}
	
	public UserListAdapter(Context context) {
		super(context);

		this.showAction = false;
	}



	public final long getLastUserId() {
		return lastUserId;
	}

	@Override
	public final void setItems2(PlaceList users) {
		super.setItems2(users);

		// A null or empty page leaves lastUserId at its previous value.
		if (users != null && users.size() > 0) {

			this.lastUserId = ((UserInfo) this.items.get(this.items
					.size() - 1)).getJoinTime();
		}
	}

	public final void appendUsers(PlaceList users) {
		this.items.addAll(users);
		this.notifyDataSetChanged();

		if (users != null && users.size() > 0) {

			this.lastUserId = ((UserInfo) this.items.get(this.items
					.size() - 1)).getJoinTime();
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo user = (UserInfo) this.items.get(position);

		// A recycled UserListItemView is rebound and keeps the callback it was created with; any
		// other convertView is replaced by a new item view.
		if (convertView instanceof UserListItemView) {

			UserListItemView itemView = (UserListItemView) convertView;

			itemView.bind(user, this.showAction,this.listMode);
		} else {

			convertView = new UserListItemView(this.getContext(), user,
					this.showAction, this.callback,this.listMode);
		}

		return convertView;
	}

	private long lastUserId;
}
