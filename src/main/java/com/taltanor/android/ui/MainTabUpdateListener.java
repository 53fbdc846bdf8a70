/*
 * Dialog button handler for an update offer. It opens the VersionInfo download URL with an
 * ACTION_VIEW intent, so the system picks the app that shows it, and then cancels the dialog.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taltanor.wwwAPI.types.VersionInfo;

final class MainTabUpdateListener implements DialogInterface.OnClickListener {

	private MainTabActivity activity;
	private final VersionInfo update;

	MainTabUpdateListener(MainTabActivity activity, VersionInfo update) {
		this.activity = activity;
		this.update = update;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(update.getDownloadUrl());
		Intent androidMarketStartup = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(androidMarketStartup);

		dialog.cancel();
	}

}
