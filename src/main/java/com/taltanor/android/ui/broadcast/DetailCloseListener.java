/*
 * Click handler that finishes the DetailUI2 it was given, whichever view it is set on.
 */
package com.taltanor.android.ui.broadcast;

import android.view.View;

final class DetailCloseListener implements View.OnClickListener {

	private DetailUI2 activity;
	DetailCloseListener(DetailUI2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Closes without setting a result.
		activity.finish();
	}
}
