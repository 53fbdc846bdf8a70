package com.taltanor.android.ui.user;

import android.view.View;

/**
 * Forwards every click, from any view, to MyInfoActivity.refreshUserInfo.
 */
final class MyInfoClickListener implements View.OnClickListener {	
	private MyInfoActivity owner;

	MyInfoClickListener(MyInfoActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v){
		owner.refreshUserInfo();
	}

}
