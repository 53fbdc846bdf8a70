package com.taltanor.android.ui.user;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.taltanor.android.R;

/**
 * Long-pressing a MyInfoUI item opens a delete menu for that position. It returns true, so the
 * press is consumed and the release does not also open the item.
 */
final class MyInfoItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {

	private MyInfoUI owner;

	MyInfoItemLongClickListener(MyInfoUI owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int indexInList, long data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setIcon(R.drawable.icon_small_50).setTitle(R.string.item_menu_title_delete)
				.setItems(R.array.deletemessage_menu_list, new DeleteBroadcastDialogListener(owner, indexInList))
				.show();
		return true;
	}
}
