package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Cancel on the duplicate place dialog. It only closes the dialog and submits nothing.
 */
final class AddPlaceCancelListener implements DialogInterface.OnClickListener {
	private AddNewPlaceUI ui;
	private final AlertDialog dialog;

	AddPlaceCancelListener(AddNewPlaceUI ui,
			AlertDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.cancel();
	}
}
