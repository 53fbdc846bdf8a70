/*
 * Positive-button handler for RegisterUI's exit confirmation: any press finishes the registration
 * activity, whatever button id arrives.
 */
package com.taltanor.android.ui.login;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	public ExitClickListener(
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
		activity.finish();
	}

	final private RegisterUI activity;
	
}
