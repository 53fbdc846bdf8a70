/*
 * Click listener that opens the clicked view's tag, as text, with an ACTION_VIEW intent started
 * from ThirdPartyUserInfoUI.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class LinkClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {

		String link = v.getTag().toString();

		// An empty tag string starts nothing.
		if (!TextUtils.isEmpty(link)) {

			// Browse URL
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(link)));
		}
	}

	private ThirdPartyUserInfoUI activity;

	LinkClickListener(ThirdPartyUserInfoUI activity) {
		this.activity = activity;
	}
}
