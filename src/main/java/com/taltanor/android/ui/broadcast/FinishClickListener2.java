package com.taltanor.android.ui.broadcast;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

	private DetailUI2 activity;
	FinishClickListener2(DetailUI2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Closes without setting a result.
		activity.finish();
	}
}
