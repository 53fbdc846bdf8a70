/*
 * Click listener for the chat screen whose handler has no effect on any click.
 */
package com.taltanor.android.ui;

import android.view.View;

final class ChattingNoopClickListener implements View.OnClickListener {
	private ChattingUI ui;
	ChattingNoopClickListener(ChattingUI ui) {
		this.ui = ui;
	}

	
	public final void onClick(View view) {
		// intentionally does nothing
	}
}
