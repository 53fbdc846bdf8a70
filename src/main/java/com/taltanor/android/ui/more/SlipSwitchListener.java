/*
 * Reacts to the offline-mode slip switch. It stores the new mode at once, then runs a
 * ServiceToggleTask with mode 2 for on or 0 for off.
 */
package com.taltanor.android.ui.more;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.OnSlipChangeListener;

final class SlipSwitchListener implements OnSlipChangeListener {
	private MoreItemsAdapter adapter;

	SlipSwitchListener(MoreItemsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onSlipChanged(boolean value) {
		if (value) {
			TextHelper.setOfflineMode(true);
			// A new task is made each time because an AsyncTask instance can execute only once.
			new ServiceToggleTask()
					.execute(new Integer[] { Integer.valueOf(2) });
		} else {
			TextHelper.setOfflineMode(false);
			new ServiceToggleTask()
					.execute(new Integer[] { Integer.valueOf(0) });
		}
	}
}
