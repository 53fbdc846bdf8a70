/*
 * Handles a choice from the PlaceUI edit menu by matching the chosen label against string
 * resources. The photo item opens the activity's managed dialog 102. The intro item builds a
 * dialog with a text field whose send button is handled by IntroEditClickListener.
 */
package com.taltanor.android.ui.place;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanor.android.R;

import java.util.ArrayList;

final class PlaceMenuClickListener implements DialogInterface.OnClickListener {
	/**
	 * Not private; IntroEditClickListener is handed this listener rather than ui.
	 */
	final PlaceUI ui;
	private final ArrayList items;

	PlaceMenuClickListener(PlaceUI ui, ArrayList items) {
		this.ui = ui;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// items must be the same list, in the same order, that built the menu, since which indexes
		// into it.
		String item = (String) items.get(which);
		if (item.equals(ui.getResources().getString(
				R.string.item_menu_title_placephoto)))
			ui.showDialog(102);
		else if (item.equals(ui.getResources().getString(
				R.string.item_menu_title_placeintro))) {
			AlertDialog dialog = new AlertDialog.Builder(ui).create();
			View textEntryView = LayoutInflater.from(ui).inflate(
					R.layout.modifyinfo, null);
			TextView titleText = (TextView) textEntryView
					.findViewById(R.id.TitleInfo);
			// The layout's own title text is hidden because the dialog title is set instead.
			titleText.setVisibility(View.GONE);
			EditText editText = (EditText) textEntryView
					.findViewById(R.id.info);
			Button simpleButton = (Button) textEntryView
					.findViewById(R.id.sendButton);
			simpleButton.setOnClickListener(new IntroEditClickListener(
					this,
					dialog,
					editText));
			dialog.setView(textEntryView);
			dialog.setTitle(R.string.modify_intro);
			dialog.show();
		}
	}
}
