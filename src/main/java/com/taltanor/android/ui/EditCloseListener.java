/*
 * Closes the edit screen when its view is clicked, by calling finish on the EditUI.
 */
package com.taltanor.android.ui;

import android.view.View;

final class EditCloseListener implements View.OnClickListener {

	private EditUI ui;

	EditCloseListener(EditUI ui) {
		this.ui = ui;
	}

	public final void onClick(View view) {
		ui.finish();
	}
}
