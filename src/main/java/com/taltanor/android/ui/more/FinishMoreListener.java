/*
 * Click handler that closes the MoreItemsActivity it was built with by calling its finish.
 */
package com.taltanor.android.ui.more;

import android.view.View;

final class FinishMoreListener implements View.OnClickListener {
	private MoreItemsActivity activity;

	FinishMoreListener(MoreItemsActivity act) {
		this.activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
