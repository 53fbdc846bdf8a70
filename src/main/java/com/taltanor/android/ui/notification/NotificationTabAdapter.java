/*
 * Each getter maps a tab index straight into one of the arrays passed to the constructor, so each
 * array needs at least two entries. Left is paired with the comment icons and right with the
 * notice icons. Index 0 is the comment tab and 1 the notice tab, matching the order of titles.
 */
package com.taltanor.android.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltanor.android.R;
import com.taltanor.android.ui.widget.DrawableProvider;
import com.taltanor.android.ui.widget.TabDataSource;

/**
 * Supplies titles and tab drawables to the tab widget, and one list page for each of the two
 * tabs.
 */
public final class NotificationTabAdapter extends BaseAdapter implements TabDataSource, DrawableProvider {

	/**
	 * Three slots, but getCount reports two; the third title is an empty string.
	 */
	private final String[] titles = new String[3];

	/**
	 * These two-entry defaults are replaced by the constructor arguments, whose length is not
	 * checked.
	 */
	private int[] commentIcons = new int[2];

	private int[] noticeIcons = new int[2];

	private int[] leftHeaderIcons = new int[2];

	private int[] rightHeaderIcons = new int[2];

	private LayoutInflater inflater;

	public NotificationTabAdapter(final Context context, final int[] commentIcons, final int[] noticeIcons, final int[] leftHeaderIcons,
			final int[] rightHeaderIcons) {
		titles[0] = context.getString(R.string.comment);
		titles[1] = context.getString(R.string.notice);
		titles[2] = "";
		this.commentIcons = commentIcons;
		this.noticeIcons = noticeIcons;
		this.leftHeaderIcons = leftHeaderIcons;
		this.rightHeaderIcons = rightHeaderIcons;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getTitle(final int type) {
		// Index 2 returns the empty title; an index past the array throws
		// ArrayIndexOutOfBoundsException.
		return this.titles[type];
	}

	@Override
	public int getRightBackground(final int type) {
		return this.rightHeaderIcons[type];
	}

	@Override
	public int getRightIcon(final int type) {
		return this.noticeIcons[type];
	}

	@Override
	public int getLeftIcon(final int type) {
		return this.commentIcons[type];
	}

	@Override
	public int getLeftBackground(final int type) {
		return this.leftHeaderIcons[type];
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(final int position) {
		// Items and ids are the position itself, as each page is known only by its index.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View ret = convertView;

		// Both tabs use the same pull-to-load-more list layout; a view is inflated only when there
		// is none to reuse, so a recycled page keeps its content.
		if (position == 0) {
			if (ret == null) {
				ret = this.inflater.inflate(R.layout.pull_loadmore_listview, null);
			}

		} else if (ret == null) {
			ret = this.inflater.inflate(R.layout.pull_loadmore_listview, null);
		} else {
			ret = convertView;
		}
		return ret;
	}
}
