/*
 * Closes the ListOfUserUI screen it was built with when the attached view is clicked.
 */
package com.taltanor.android.ui.broadcast;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private ListOfUserUI userUI;

	FinishClickListener(ListOfUserUI userUI) {
		this.userUI = userUI;
	}

	@Override
	public final void onClick(View view) {
		userUI.finish();
	}

}
