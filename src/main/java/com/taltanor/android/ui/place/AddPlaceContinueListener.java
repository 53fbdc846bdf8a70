/*
 * Handles the continue-create button of the duplicate-place dialog. It reads the entered name,
 * address and description from the AddNewPlaceUI fields and starts a PlaceCreateTask with them and
 * an optional photo path.
 */
package com.taltanor.android.ui.place;

import android.content.DialogInterface;

import com.taltanor.android.image.ImageFiles;

final class AddPlaceContinueListener implements android.content.DialogInterface.OnClickListener {
	private AddNewPlaceUI ui;
	
	AddPlaceContinueListener(AddNewPlaceUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		String placeName = ui.nameEdit.getText().toString();
		String address = ui.addressEdit.getText().toString();
		String description = ui.addressDescribeEdit.getText().toString();
		// An empty path is passed when no photo file exists, so the task gets four strings either
		// way.
		String filePath = "";
		if (ImageFiles.fileExists(ui.photoFile))
			filePath = ui.photoFile.getAbsolutePath();
		// The task is stored on ui so the activity holds the running create task.
		ui.addPlaceTask = new PlaceCreateTask(ui);
		ui.addPlaceTask.execute(new String[]{placeName, address, description, filePath});
	}
}
