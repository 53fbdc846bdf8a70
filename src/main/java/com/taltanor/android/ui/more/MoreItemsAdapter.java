/*
 * List adapter for the More screen that builds each row from the more_item layout and styles it by
 * position. Positions 0, 3 and 6 open a group, 2, 5 and 9 close one, position 1 carries the
 * offline-mode slip switch, and the last position shows its text in the version field. setItems
 * must be called before rows are requested; getCount is 0 until then.
 */
package com.taltanor.android.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.MySlipSwitch;

import java.util.ArrayList;

public final class MoreItemsAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;

	public MoreItemsAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Throws if setItems was never called or position is outside the list.
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new view is inflated on every call and convertView is never reused, so each row starts
		// from the layout's own visibility and background.
		convertView = inflater.inflate(R.layout.more_item, null);
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.morell);

		TextView title = (TextView) convertView.findViewById(R.id.TextView01);
		ImageView icon = (ImageView) convertView.findViewById(R.id.ImageView01);
		ImageView upgradeIcon = (ImageView) convertView
				.findViewById(R.id.ImageView02);
		TextView version = (TextView) convertView.findViewById(R.id.TextView02);
		MySlipSwitch slipSwitch = (MySlipSwitch) convertView
				.findViewById(R.id.slipButton);
		slipSwitch.setVisibility(View.GONE);
		// The checks run in this order, so a position that is both a group end and the last item,
		// for example 9 in a ten-item list, gets circle_list_bottom, not exit_bg.
		if (position == 0 || position == 3 || position == 6) // first item of a group
			ll.setBackgroundResource(R.drawable.circle_list_top);
		else if (position == 1) {// row with the slip switch
			// Row 1 gets no background resource. Its switch starts in the current offline mode,
			// and a new SlipSwitchListener is attached each time the row is built.
			convertView.findViewById(R.id.ImageView02).setVisibility(View.GONE);
			slipSwitch.setVisibility(View.VISIBLE);
			slipSwitch.loadBitmaps();
			slipSwitch.setChecked(TextHelper.isOfflineMode());
			slipSwitch.setListener(new SlipSwitchListener(this));
		} else if (position == 2 || position == 5 || position == 9) { // last item of a group
			ll.setBackgroundResource(R.drawable.circle_list_bottom);
			convertView.findViewById(R.id.gap).setVisibility(View.VISIBLE);
		} else if (position == items.size() - 1) { // exit button
			ll.setBackgroundResource(R.drawable.exit_bg);
		} else
			ll.setBackgroundResource(R.drawable.circle_list_middle);

		MoreItem item = (MoreItem) items.get(position);
		// Only the last row hides the upgrade icon and puts its title into the version field;
		// other rows show the title and hide the icon and version field.
		if (position != items.size() - 1) {
			title.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
			title.setText(item.titleRes);
			version.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			upgradeIcon.setVisibility(View.GONE);
			version.setVisibility(View.VISIBLE);
			version.setText(item.titleRes);
		}
		return convertView;
	}
}
