/*
 * Holds the icon and title string resources for one row of the More list.
 */
package com.taltanor.android.ui.more;

public final class MoreItem {
	private int iconRes;
	/**
	 * Package-visible because MoreItemsAdapter reads it to fill the row text.
	 */
	int titleRes;
	private MoreItemsActivity activity;

	protected MoreItem(MoreItemsActivity act, int iconRes, int titleRes) {
		activity = act;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}
}
