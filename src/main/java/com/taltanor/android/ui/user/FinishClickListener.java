/*
 * Click listener that closes the ThirdPartyUserInfoUI it was built with.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {

		this.activity.finish();
	}

	private ThirdPartyUserInfoUI activity;

	FinishClickListener(ThirdPartyUserInfoUI activity) {
		this.activity = activity;
	}
}
