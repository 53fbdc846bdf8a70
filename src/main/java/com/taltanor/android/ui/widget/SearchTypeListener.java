/*
 * Called only after the button has already switched its icon.
 */
package com.taltanor.android.ui.widget;

/**
 * Told the search type chosen with a SelectSearchTypeButton: 0 places, 1 users, 2 broadcasts.
 */
public interface SearchTypeListener {
	void onSearchTypeSelected(int type);
}
