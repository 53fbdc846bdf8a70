package com.taltanor.android.ui.more;

import com.taltanor.android.settings.NotifySettings;
import com.taltanor.android.ui.widget.OnSwitchListener;

final class SlipSwitchListener implements OnSwitchListener {
	private MoreItemsAdapter adapter;

	SlipSwitchListener(MoreItemsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onSwitchChanged(boolean value) {
		if (value) {
			NotifySettings.setEnabled(true);
			new ServiceToggleTask()
					.execute(new Integer[] { Integer.valueOf(2) });
		} else {
			NotifySettings.setEnabled(false);
			new ServiceToggleTask()
					.execute(new Integer[] { Integer.valueOf(0) });
		}
	}
}
