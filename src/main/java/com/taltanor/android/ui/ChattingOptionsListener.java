/*
 * Handles a two-item chat dialog: item 0 captures from the camera and item 1 picks from the
 * gallery. Any other index does nothing.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;

final class ChattingOptionsListener implements DialogInterface.OnClickListener {
	private ChattingUI ui;
	ChattingOptionsListener(ChattingUI ui) {
		this.ui = ui;
	}

	
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			ChattingUI.pickFromGallery(ui);
		} else if (which == 0) {
			ChattingUI.captureFromCamera(ui);
		} 
	}

}
