package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Modify on the duplicate place dialog. It closes the dialog so the form can be edited.
 */
final class AddPlaceModifyListener implements DialogInterface.OnClickListener {
	private AddNewPlaceUI ui;
	private final AlertDialog dialog;

	AddPlaceModifyListener(AddNewPlaceUI ui,
			AlertDialog dialog) {
		this.ui = ui;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.cancel();
	}
}
