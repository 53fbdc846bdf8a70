/*
 * Dialog button handler that closes its dialog by cancelling it, so that dialog's cancel listener,
 * if any, runs and nothing else happens.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	private MoreItemsActivity activity;

	CancelListener(MoreItemsActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int which) {
		dlgInterface.cancel();
	}
}
