/*
 * Confirms the place-introduction edit dialog. It closes the dialog, takes the typed text and
 * starts a fresh PlaceUploadTask on the PlaceUI reached through the menu listener, storing the
 * task back in that activity's uploadTask field.
 */
package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class IntroEditClickListener implements View.OnClickListener {
	private PlaceMenuClickListener menuListener;
	private final AlertDialog dialog;
	private final EditText input;

	
	IntroEditClickListener(PlaceMenuClickListener context, final AlertDialog dialog ,final EditText input){
		this.menuListener = context;
		this.dialog=dialog;
		this.input=input;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		String desc = input.getText().toString();
		// A running upload is cancelled first; both branches then start a new task whose single
		// argument is the description.
		if (menuListener.ui.taskRunning == true && menuListener.ui.uploadTask != null) {
			menuListener.ui.uploadTask.cancel(true);
			menuListener.ui.uploadTask = new PlaceUploadTask(menuListener.ui);
			menuListener.ui.uploadTask.execute(new String[]{desc});
		} else {
			menuListener.ui.uploadTask = new PlaceUploadTask(menuListener.ui);			
			menuListener.ui.uploadTask.execute(new String[]{desc});
		}
	}

}
