/*
 * Sends an edited place introduction to the server, together with a photo path when a photo file
 * exists, and reloads the place on success. onPreExecute raises ui.taskRunning and the loading
 * state, and onPostExecute and onCancelled both lower them, so they stay set only while the upload
 * runs.
 */
package com.taltanor.android.ui.place;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Toggle;

final class PlaceUploadTask extends AsyncTask {
	private Exception error;
	private PlaceUI ui;

	PlaceUploadTask(PlaceUI ui) {
		this.ui = ui;
	}

	private Boolean uploadPlace(String... params) {
		String intro = params[0];
		Boolean success = false;
		try {
			String imagePath = "";
			if (ImageFiles.fileExists(ui.photoFile))
				imagePath = ui.photoFile.getAbsolutePath();
			// An empty image path is sent when no photo file exists.
			Toggle result = TaltanorApplication.api.editPlaceInfo(ui.place.getPlaceId(), intro, imagePath);
			// The server's label is wrapped as a MessageException in both cases, so onPostExecute
			// shows it as a toast whether or not the edit succeeded.
			if (result.isEnabled()) {
				success = true;
				error = new MessageException(result.getLabel());
			} else
				error = new MessageException(result.getLabel());
		} catch (Exception e) {
			error = e;
		}
		return success;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadPlace((String[]) params);
	}

	@Override
	protected void onCancelled() {
		ui.taskRunning = false;
		ui.setLoadingState(false);
	}

	@Override
	protected void onPostExecute(Object obj) {
		Boolean success = (Boolean) obj;
		NotificationsUtil.showErrorToast(ui, error);
		// A successful edit starts PlaceLoadTask to refresh the shown place.
		if (success)
			new PlaceLoadTask(ui).execute(new Long[]{Long.valueOf(ui.place.getPlaceId())});
		ui.taskRunning = false;
		ui.setLoadingState(false);
	}

	@Override
	protected void onPreExecute() {
		ui.taskRunning = true;
		ui.setLoadingState(true);
	}
}
