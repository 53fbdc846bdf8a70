/*
 * Handles the choice in a two-item photo dialog. Item 1 opens the gallery picker for a result
 * under request code 100, item 0 hands the activity and target file to AddNewPlaceUI.takePhoto,
 * and any other index does nothing.
 */
package com.taltanor.android.ui.place;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 添加群照片
 * 
 */
public final class AddPhotoDialogListener implements android.content.DialogInterface.OnClickListener {
	private android.app.Activity activity;
	private java.io.File photoFile;
	public AddPhotoDialogListener(android.app.Activity context, java.io.File photoFile) {
		activity = context;
		this.photoFile = photoFile;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if ( which == 1){
			// go to phone gallery
        	Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        	activity.startActivityForResult(intent, 100);
		} else if (which == 0){
			// take picture
        	AddNewPlaceUI.takePhoto(activity, photoFile);
		}
	}

}
