/*
 * All items must be Letter. A recycled LetterItemView is rebound with bind; any other convert
 * view, including null on the first draw, is replaced by a new LetterItemView.
 */
package com.taltanor.android.ui.shuoshuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Letter;

/**
 * Letter dialog rows of the shuoshuo tab, one LetterItemView each.
 */
final class LetterListAdapter extends ItemListAdapter {

	LetterListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Letter letter = (Letter) items.get(position);
		if (convertView instanceof LetterItemView) {
			((LetterItemView) convertView).bind(letter);
		} else {
			convertView = new LetterItemView(getContext(), letter);
		}
		return convertView;
	}
}
