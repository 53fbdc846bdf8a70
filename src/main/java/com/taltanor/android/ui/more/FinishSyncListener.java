/*
 * Click handler that closes the synchronization screen by calling finish on it.
 */
package com.taltanor.android.ui.more;

import android.view.View;

final class FinishSyncListener implements View.OnClickListener {
	private SynchronizationUI ui;

	FinishSyncListener(SynchronizationUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onClick(View v) {
		ui.finish();
	}
}
