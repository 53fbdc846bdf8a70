/*
 * Ties the chat screen to a DetailCallback and declares no methods of its own.
 */
package com.taltanor.android.ui;

import com.taltanor.android.ui.widget.DetailCallback;

final class ChattingInputListener implements DetailCallback {
	private ChattingUI ui;
	ChattingInputListener(ChattingUI ui) {
		this.ui = ui;
	}
}
