/*
 * List adapter over SynchronizationUI's items field, read on every call so the list rebuilt by
 * buildItems shows after notifyDataSetChanged. Each row is inflated anew and filled with the
 * item's logo, title and checked state.
 */
package com.taltanor.android.ui.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltanor.android.R;

final class SyncItemAdapter extends BaseAdapter {
	private SynchronizationUI ui;

	SyncItemAdapter(SynchronizationUI ui) {
		this.ui = ui;
	}

	@Override
	public final int getCount() {
		return this.ui.items != null ? this.ui.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return this.ui.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Throws when items is null or position is past its end; ListView only asks for positions
		// below getCount.
		SyncItem item = (SyncItem) this.ui.items.get(position);
		// The activity itself is the Context for inflating rows.
		LayoutInflater inflater = LayoutInflater.from(ui);
		convertView = inflater.inflate(R.layout.synchronization_layout,
				null);
		((ImageView) convertView.findViewById(R.id.item_logo))
				.setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.item_title))
				.setText(item.titleRes);
		((CheckBox) convertView.findViewById(R.id.item_checkBox))
				.setChecked(item.checked);
		return convertView;
	}
}
