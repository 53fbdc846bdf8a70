/*
 * Dialog button handler that cancels the AlertDialog passed to its constructor, whichever dialog
 * or button reported the click.
 */
package com.taltanor.android.ui.place;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class AddPlaceCancelListener implements DialogInterface.OnClickListener {
	private Activity ui;
	private final AlertDialog dialog;

	public AddPlaceCancelListener(Activity ui,
			AlertDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Cancels the stored dialog, not the dialogInterface argument.
		dialog.cancel();
	}
}
