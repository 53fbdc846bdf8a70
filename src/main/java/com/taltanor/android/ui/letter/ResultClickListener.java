package com.taltanor.android.ui.letter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

/**
 * Returns the newest letter (the last item) with RESULT_OK, then finishes. With no letters it
 * finishes without setting a result.
 */
final class ResultClickListener implements View.OnClickListener {
	
	ResultClickListener(LetterChattingListUI activity) {
		this.activity = activity;
	}
	private LetterChattingListUI activity;
	
	@Override
	public final void onClick(View view) {
		if ((activity.adapter.items != null) && 
		     (activity.adapter.items.size() > 0)) {
				Intent intent = new Intent();
				intent.putExtra("letter", 
				     (Parcelable)activity.adapter.items.get(-1 + activity.adapter.items.size()));
				activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
	}
}
