/*
 * On any dialog button, opens EditUserInfoUI with the extra "type" set to 2 and then dismisses the
 * dialog. The button index is ignored.
 */
package com.taltanor.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.user.EditUserInfoUI;

final class EditUserInfoDialogListener implements DialogInterface.OnClickListener {
	private MainTabActivity activity;
	EditUserInfoDialogListener(MainTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, EditUserInfoUI.class);
		intent.putExtra("type", 2);
		activity.startActivity(intent);
		
		dialog.dismiss();
	}
}
