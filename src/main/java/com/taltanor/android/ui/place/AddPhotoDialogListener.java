package com.taltanor.android.ui.place;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 添加群照片
 * 
 */
final class AddPhotoDialogListener implements android.content.DialogInterface.OnClickListener {
	private AddNewPlaceUI activity;
	AddPhotoDialogListener(AddNewPlaceUI context) {
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 takes a picture and index 1 opens the gallery under request code 100.
		if ( which == 1){
			// go to phone gallery
        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        	activity.startActivityForResult(intent, 100);
		} else if (which == 0){
			// take picture
        	activity.takePhoto();
		}
	}

}
