/*
 * When run, turns off the title bar's loading indicator for the activity; it is the counterpart of
 * ShowProgressRunnable.
 */
package com.taltanor.android.ui;

import com.taltanor.android.ui.widget.TitleBarHelper;

final class HideProgressRunnable implements Runnable {

	private TaltanorSingleActivity activity;

	HideProgressRunnable(TaltanorSingleActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		TitleBarHelper.setLoading(activity, false);
	}

}
