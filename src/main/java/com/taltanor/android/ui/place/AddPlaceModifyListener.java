/*
 * Dialog button handler for the modify-description choice. It only cancels the AlertDialog given
 * to its constructor and starts no other action.
 */
package com.taltanor.android.ui.place;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class AddPlaceModifyListener implements DialogInterface.OnClickListener {
	private Activity ui;
	private final AlertDialog dialog;

	public AddPlaceModifyListener(Activity ui,
			AlertDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.cancel();
	}
}
