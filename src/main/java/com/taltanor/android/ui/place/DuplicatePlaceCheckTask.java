/*
 * Searches the server for places like the one being added, then either starts creation directly or
 * shows a dialog listing the matches. placeName, address and description are filled during the
 * background call and read again in onPostExecute to build the create request.
 * AddPlaceContinueListener, AddPlaceModifyListener, AddPlaceCancelListener and
 * AddPlaceItemClickListener are wired to that dialog's buttons and list.
 */
package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Checks the server for places matching the entered name before creating one. ui.checking is
 * raised in onPreExecute and lowered in both onPostExecute and onCancelled, so
 * AddPlaceSubmitListener ignores clicks while a check runs.
 */
final class DuplicatePlaceCheckTask extends AsyncTask {
	private String placeName;
	private String description;
	private String address;
	private Exception error;
	private AddNewPlaceUI ui;

	DuplicatePlaceCheckTask(AddNewPlaceUI ui) {
		this.ui = ui;
	}

	/**
	 * Params are name, address and description in that order; only the name and description are
	 * sent to findSamePlaces.
	 */
	private PlaceList queryPlace(String... args) {
		this.placeName = args[0];
		this.address = args[1];
		this.description = args[2];
		PlaceList results = null;
		try {
			results = TaltanorApplication.api.findSamePlaces(placeName, description);
		} catch (Exception e) {
			// On failure error is set and null is returned, which onPostExecute treats like no
			// match but then skips creation.
			error = e;
		}
		return results;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryPlace((String[]) params);
	}

	@Override
	protected void onCancelled() {
		ui.checking = false;
	}

	@Override
	protected void onPostExecute(Object obj) {
		PlaceList results = (PlaceList) obj;

		// Creation starts only when there is no error and locationCallback is false; otherwise a
		// null result only clears checking.
		if (results == null) {//之前没有重复地点
			if (!ui.locationCallback && error == null) {
				String filePath = "";
				if (ImageFiles.fileExists(ui.photoFile)) {
					filePath = ui.photoFile.getAbsolutePath();
				}
				ui.addPlaceTask = new PlaceCreateTask(ui);
				// The photo path is empty when no photo file exists, matching
				// AddPlaceContinueListener.
				ui.addPlaceTask.execute(new String[]{placeName, address, description, filePath});
				ui.showLoadingDialog();
			}
		} else {
			boolean same = false;
			// Example: a single match whose title and description equal the entered ones sets
			// same, so the dialog offers to modify the description. Two matches, or one that
			// differs in either field, offer to continue creating instead.
			if(results.size()==1)
			{
				Place p=(Place) results.get(0);
					String title=p.getTitle();
					String intro=p.getDescription();
					if(title.equals(placeName)&&intro.equals(description))
					{
						same = true;
					}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ui);
			View view = ((LayoutInflater) ui
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.sameplace, null);
			TextView titleText = (TextView) view.findViewById(R.id.TitleInfo);
			ListView listView = (ListView) view.findViewById(R.id.list);
			// mode 2 hides the attend button of each item
			PlaceAdapter adapter = new PlaceAdapter(ui, 2);
			adapter.setItems2(results);
			listView.setAdapter(adapter);
			// Tapping a listed match opens that place and closes the add screen.
			listView.setOnItemClickListener(new AddPlaceItemClickListener(ui));
			builder.setView(view);
			AlertDialog dialog = builder.create();
			// setButton2 and setButton are the older AlertDialog setters for the negative and
			// positive buttons.
			dialog.setButton2(ui.getResources().getString(R.string.cancel),
					new AddPlaceCancelListener(ui, dialog));
			if (same) {
				titleText.setText(R.string.addplace_toast2);
				dialog.setButton(ui.getResources().getString(R.string.modifyDiscription),
						new AddPlaceModifyListener(ui, dialog));
			} else {
				titleText.setText(R.string.addplace_toast1);
				dialog.setButton(ui.getResources().getString(R.string.continueCreate),
						new AddPlaceContinueListener(ui));
			}
			dialog.setTitle(R.string.addplace_toast);
			dialog.show();
		}
		// checking is cleared on both branches here, so the next submit click is accepted.
		ui.checking = false;
	}

	@Override
	protected void onPreExecute() {
		ui.checking = true;
	}
}
