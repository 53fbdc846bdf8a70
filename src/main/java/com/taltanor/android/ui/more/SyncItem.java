/*
 * One row of the synchronization list: its logo, its title and whether the account's name appears
 * in the user's province string.
 */
package com.taltanor.android.ui.more;

public final class SyncItem {
	int iconRes;
	boolean checked;
	int titleRes;
	private SynchronizationUI ui;

	protected SyncItem(SynchronizationUI ui, int iconRes, int titleRes,
			boolean checked) {
		this.ui = ui;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.checked = checked;
	}
}
