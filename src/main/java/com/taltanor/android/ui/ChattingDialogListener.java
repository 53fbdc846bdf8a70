/*
 * Handles clicks in a three-item chat dialog: item 0 captures from the camera, item 1 picks from
 * the gallery, and item 2 clears the picture.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;

final class ChattingDialogListener implements DialogInterface.OnClickListener {
	private ChattingUI ui;
	
	ChattingDialogListener(ChattingUI ui) {
		this.ui= ui;
	}

	
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			ChattingUI.captureFromCamera(ui);
		} else if (which == 1) {
			ChattingUI.pickFromGallery(ui);
		}
	    else if (which ==2) {
	    	ui.clearPicture();
		}

		
	}

}
