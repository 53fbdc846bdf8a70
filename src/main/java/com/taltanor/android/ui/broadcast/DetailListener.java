/*
 * Holds a detail screen as a DetailCallback and adds no methods of its own.
 */
package com.taltanor.android.ui.broadcast;

import com.taltanor.android.ui.widget.DetailCallback;

final class DetailListener implements DetailCallback {
	private DetailUI2 activity;
	
	DetailListener(DetailUI2 activity) {
		this.activity = activity;
	}

}
