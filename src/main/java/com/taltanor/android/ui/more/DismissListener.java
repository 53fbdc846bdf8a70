/*
 * Dialog button handler that dismisses its dialog by cancelling it; no other action is taken on
 * the activity.
 */
package com.taltanor.android.ui.more;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	private MoreItemsActivity activity;

	DismissListener(MoreItemsActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(DialogInterface dlgInterface, int which) {
		dlgInterface.cancel();
	}
}
