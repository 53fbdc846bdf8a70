/*
 * Ties the edit screen to a DetailCallback and declares no methods of its own.
 */
package com.taltanor.android.ui;

import com.taltanor.android.ui.widget.DetailCallback;

final class EditInputListener implements DetailCallback {
	private EditUI ui;
	EditInputListener(EditUI ui) {
		this.ui = ui;
	}
}
