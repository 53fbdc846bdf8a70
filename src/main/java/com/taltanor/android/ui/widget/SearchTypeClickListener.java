/*
 * Reads the current type from the static SearchUI.searchType rather than from the button itself.
 */
package com.taltanor.android.ui.widget;

import android.view.View;

import com.taltanor.android.ui.search.SearchUI;

/**
 * Each click moves to the next search type, 0 places, 1 users, 2 broadcasts and back to 0, shows
 * its icon and tells the button's type listener.
 */
final class SearchTypeClickListener implements View.OnClickListener {
	private SelectSearchTypeButton button;

	SearchTypeClickListener(SelectSearchTypeButton button) {
		this.button = button;
	}

	public final void onClick(View view) {
		// E.g. type 2 goes to (2 + 1) % 3 = 0, and type 0 goes to 1.
		int type = (SearchUI.searchType + 1) % 3;
		button.setSearchType(type);
		if (button.typeListener != null) {
			button.typeListener.onSearchTypeSelected(type);
		}
	}
}
