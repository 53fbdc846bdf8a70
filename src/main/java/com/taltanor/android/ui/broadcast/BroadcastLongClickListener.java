/*
 * Offers a delete menu for a long-pressed broadcast, but only when the current user's
 * getRegisterTime() value equals the listed user's id; the chosen entry is handled by
 * DeleteDialogClickListener with the pressed position.
 */
package com.taltanor.android.ui.broadcast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;

final class BroadcastLongClickListener implements AdapterView.OnItemLongClickListener {
	private ListOfUserUI userUI;

	BroadcastLongClickListener(ListOfUserUI userUI) {
		this.userUI = userUI;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if (TaltanorApplication.currentUser.getRegisterTime() == userUI.userId) {
			new AlertDialog.Builder(userUI)
					.setIcon(R.drawable.icon_small_50)
					.setTitle(R.string.item_menu_title_delete)
					.setItems(R.array.deletemessage_menu_list,
							new DeleteDialogClickListener(userUI, parent,
									position)).show();
		}
		// Returning false reports the long click as not consumed, whether or not the menu was
		// shown.
		return false;
	}

}
