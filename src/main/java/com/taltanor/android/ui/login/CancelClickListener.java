/*
 * Negative-button handler for RegisterUI's exit confirmation: it cancels that dialog and leaves
 * the registration screen open.
 */
package com.taltanor.android.ui.login;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	public CancelClickListener(
			final RegisterUI activity
	){
		this.activity = activity;
	}
	
	@Override
	public final void
		onClick(
			final DialogInterface dialog,
			final int id
	){
		dialog.cancel();
	}

	final private RegisterUI activity;
	
}
