/*
 * Handles the delete menu: entry 0 takes the broadcast at the pressed position, removes it from
 * the adapter's items at once and starts a BroadcastDeleteTask with its id; any other entry only
 * closes the dialog.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.taltanor.wwwAPI.types.Broadcast;

final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	private ListOfUserUI userUI;
	private final AdapterView list;
	private final int position;

	DeleteDialogClickListener(ListOfUserUI userUI, AdapterView list,
			int position) {
		this.userUI = userUI;
		this.list = list;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case 0:
			// Position is used as-is through the list's own adapter, while the raw items list
			// below needs position - 1.
			Broadcast b = (Broadcast) list.getAdapter()
					.getItem(position);
			// list positions include the header row
			userUI.adapter.items.remove(position - 1);

			// The list is not redrawn here; ListOfUserUI.onDeleteResult notifies the adapter when
			// the task reports back.
			userUI.deleteTask = new BroadcastDeleteTask(userUI);
			userUI.deleteTask
					.execute(new Long[] { Long.valueOf(b.getId()) });
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

}
