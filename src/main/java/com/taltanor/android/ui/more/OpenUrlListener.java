/*
 * Dialog button handler that opens the download address from a VersionInfo with an ACTION_VIEW
 * intent, so the system picks a handler, then cancels the dialog.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taltanor.wwwAPI.types.VersionInfo;

final class OpenUrlListener implements DialogInterface.OnClickListener {
	private final VersionInfo info;
	private MoreItemsActivity activity;

	OpenUrlListener(MoreItemsActivity act, VersionInfo info) {
		this.activity = act;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int which) {
		// If no installed activity can handle the parsed URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()));
		activity.startActivity(intent);
		dlgInterface.cancel();
	}
}
