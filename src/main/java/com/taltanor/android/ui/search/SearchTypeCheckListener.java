/*
 * Keeps the static search type and the input hint in step with the radio group: the place button
 * selects type 0, and any other checked button selects type 1.
 */
package com.taltanor.android.ui.search;

import android.widget.RadioGroup;

import com.taltanor.android.R;

final class SearchTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	private SearchUI activity;

	SearchTypeCheckListener(SearchUI activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the mode and hint change here; no search is rerun, unlike onSearchTypeSelected.
		if (checkedId == R.id.rbPlace) {
			activity.queryInput.setHint(activity.getString(R.string.query_hint_place));
			SearchUI.searchType = 0;
		} else 
		{
			activity.queryInput.setHint(activity.getString(R.string.query_hint_user));
			SearchUI.searchType = 1;
		}
	}

}
