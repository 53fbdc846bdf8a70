/*
 * Splash screen that checks for a newer version when the device is online and otherwise moves on
 * after a delay. onCreate starts FetchInfoTask, which reports back through onUpdateChecked. No
 * network or a null VersionInfo leads to goToMain; a non-null one shows an update dialog whose
 * listeners decide what happens next.
 */
package com.taltanor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.callback.UpdateCheckListener;
import com.taltanor.android.ui.more.FetchInfoTask;
import com.taltanor.wwwAPI.types.VersionInfo;

public class SplashActivity extends Activity implements UpdateCheckListener {
	final void goToMain() {
		// The Handler is created on the UI thread, so LoginRedirectRunnable runs there 2000 ms
		// later.
		new Handler().postDelayed(new LoginRedirectRunnable(this), 2000L);
	}

	public final void onUpdateChecked(VersionInfo info) {
		// Non-null means a newer version exists; its change log is rendered from HTML in a dialog
		// that cannot be cancelled.
		if (info != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
					R.string.updatever_confirm).setCancelable(false);
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.new_ver_logs, null);
			((TextView) view.findViewById(R.id.TitleInfo)).setText(Html
					.fromHtml(info.getChangeLog()));
			builder.setView(view);
			builder.setPositiveButton(R.string.ok,
					new SplashUpdateListener(this, info)).setNegativeButton(
					R.string.cancel, new SplashCancelListener(this));
			builder.show();
		} else {
			// With no update, the splash continues to the next screen after the usual delay.
			goToMain();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.a.i.c(this);
		setContentView(R.layout.splash);
		// Offline, the update check is skipped entirely.
		if (TextHelper.isNetworkAvailable(this)) {
			(new FetchInfoTask(this)).execute(new Void[0]);
		} else {
			goToMain();
		}
	}

	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
	}

	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
	}

}
