package com.taltanor.android.ui.more;

public final class MoreItem {
	private int itemId;
	int titleRes;
	private MoreItemsActivity activity;

	protected MoreItem(MoreItemsActivity act, int itemId, int titleRes) {
		activity = act;
		this.itemId = itemId;
		this.titleRes = titleRes;
	}
}
