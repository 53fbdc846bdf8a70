package com.taltanor.android.ui;

import android.view.View;

/**
 * Closes the web view screen when its view is clicked, by finishing the WebViewActivity.
 */
final class WebViewCloseListener implements View.OnClickListener {

	private WebViewActivity activity;

	WebViewCloseListener(WebViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
