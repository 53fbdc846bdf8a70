/*
 * List adapter for notices that reuses NoticeItemView rows. It keeps lastId, the creation time of
 * the final notice, updated both when the list is replaced and when more notices are appended. A
 * null or empty batch leaves lastId at its previous value.
 */
package com.taltanor.android.ui.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Notice;
import com.taltanor.wwwAPI.types.PlaceList;

public final class NoticeListAdapter extends ItemListAdapter {

	/**
	 * Holds Notice.getCreatedTime of the last item rather than an item id; getLastId reads it
	 * back.
	 */
	private long lastId;

	private NoticeEventListener listener;

	public NoticeListAdapter(final Context context, final NoticeEventListener listener) {
		super(context);
		this.listener = listener;
	}

	public final long getLastId() {
		return lastId;
	}

	@Override
	public final void setItems2(final PlaceList items) {
		super.setItems2(items);

		if ((null != items) && (items.size() > 0)) {
			this.lastId = ((Notice) (this.items.get(this.items.size() - 1))).getCreatedTime();
		}

	}

	public final void appendNotices(final PlaceList notices) {

		// The new notices go after the existing ones, so the last item, and with it lastId, comes
		// from the end of this batch.
		this.items.addAll(notices);
		this.notifyDataSetChanged();

		if ((null != notices) && (notices.size() > 0)) {
			this.lastId = ((Notice) (this.items.get(this.items.size() - 1))).getCreatedTime();
		}

	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View ret = null;
		// 取当前对象
		Notice item = (Notice) this.items.get(position);

		// A recycled NoticeItemView is rebound instead of rebuilt; any other convertView,
		// including null, gets a new row that carries the listener.
		if (convertView instanceof NoticeItemView) {
			// 重新绑定对象
			((NoticeItemView) convertView).bindNotice(item);
			ret = convertView;
		} else {
			// 创建新页面对象
			ret = new NoticeItemView(getContext(), item, listener);
		}
		return ret;
	}
}
