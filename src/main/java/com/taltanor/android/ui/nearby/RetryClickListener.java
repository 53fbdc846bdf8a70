/*
 * Retries by calling the activity's reload with false on each click.
 */
package com.taltanor.android.ui.nearby;

import android.view.View;

final class RetryClickListener implements View.OnClickListener{
	private NearbyActivity activity;
	RetryClickListener(NearbyActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.reload(false);
	}
}
