/*
 * When run, starts LoginUI and finishes the splash activity, so the splash is not left behind the
 * login screen.
 */
package com.taltanor.android.ui;

import android.content.Intent;

import com.taltanor.android.ui.login.LoginUI;

final class LoginRedirectRunnable implements Runnable {
	private SplashActivity activity;

	LoginRedirectRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Intent loginUi = new Intent().setClass(activity, LoginUI.class);
		activity.startActivity(loginUi);
		activity.finish();
	}
}
