package com.taltanor.android.ui.user;

import android.view.View;

/**
 * Forwards every click, from any view, to MyInfoActivity.refreshUserInfo.
 */
final class MyInfoClickListener implements View.OnClickListener {	
	private MyInfoActivity mMyInfo;

	MyInfoClickListener(MyInfoActivity paramMyInfo) {
		this.mMyInfo = paramMyInfo;
	}

	@Override
	public final void onClick(View paramView){
		mMyInfo.refreshUserInfo();
	}

}
