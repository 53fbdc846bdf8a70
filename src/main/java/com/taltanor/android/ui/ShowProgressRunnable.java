/*
 * When run, turns on the title bar's loading indicator for the activity; it is the counterpart of
 * HideProgressRunnable.
 */
package com.taltanor.android.ui;

import com.taltanor.android.ui.widget.TitleBarHelper;

final class ShowProgressRunnable implements Runnable {

	private TaltanorSingleActivity activity;

	ShowProgressRunnable(TaltanorSingleActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		TitleBarHelper.setLoading(activity, true);
	}

}
