package com.taltanor.android.ui.broadcast;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltanor.android.R;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
	
	private DetailUI2 activity;
	ItemSelectListener(DetailUI2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection only toggles while deleteMode is set.
		if(activity.deleteMode) {
			// 修改编辑状态下逻辑
			ImageView deleteView = (ImageView) view.findViewById(R.id.ivDelete);
			TextView deleteId = (TextView) view.findViewById(R.id.tv_plid);
			
			// The toggle state is the row's delete icon tag, "0" when unselected (set on bind).
			if("0".equals(deleteView.getTag())) {
				deleteView.setImageResource(R.drawable.selected);
				deleteView.setTag("1");
				// The id comes from the row's hidden tv_plid text, trimmed and parsed. Non-numeric
				// text throws NumberFormatException.
				activity.selectedIds.add(Long.valueOf(deleteId.getText().toString().trim()));
			} else {
				deleteView.setImageResource(R.drawable.unselected);
				deleteView.setTag("0");
				// A boxed Long is passed, so the id is removed by value rather than used as an
				// index.
				activity.selectedIds.remove(Long.valueOf(deleteId.getText().toString().trim()));
			}
		}
	}
}
