package com.taltanor.android.ui.place;

import android.view.View;

/**
 * Starts the duplicate check before a place is created.
 */
final class AddPlaceSubmitListener implements View.OnClickListener {
	private AddNewPlaceUI ui;
	
	AddPlaceSubmitListener(AddNewPlaceUI ui) {
		this.ui = ui;	
	}

	@Override
	public void onClick(View arg0) {
		String placeName = ui.nameEdit.getText().toString();
		String address = ui.addressEdit.getText().toString();
		String description = ui.addressDescribeEdit.getText().toString();
		// Returns while a check is still running (checking is set), so only one check runs at a
		// time.
		if (ui.checking)
			return;
		ui.checkTask = new DuplicatePlaceCheckTask(ui);
		ui.checkTask.execute(new String[]{placeName, address, description});
	}
}
