package com.taltanor.android.ui.place;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Choice 0 takes a photo and choice 1 picks one from external media. The pick returns to ui with
 * request code 100, and any other choice does nothing.
 */
final class PlacePhotoDialogListener implements DialogInterface.OnClickListener {
	private PlaceUI ui;
	
	PlacePhotoDialogListener(PlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(DialogInterface arg0, int which) {
		if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, 
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			ui.startActivityForResult(intent, 100);
		} else if (which == 0)
			PlaceUI.takePhoto(ui);
	}
}
