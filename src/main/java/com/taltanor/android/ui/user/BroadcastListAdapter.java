/*
 * List adapter that shows either a single status row or one row per Detail in items. While loading
 * is true the list has one row; hideLoading lets getCount switch to the items, and if items is
 * null or empty getCount sets loading and noMoreData itself, so that row shows the "more" text
 * instead of the spinner. Item rows show text, a relative time and up to two pictures, each taken
 * from the image cache or else fetched by a PictureLoadTask.
 */
package com.taltanor.android.ui.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.wwwAPI.types.Detail;
import com.taltanor.wwwAPI.types.PlaceList;

public final class BroadcastListAdapter extends BaseAdapter {
	/**
	 * Set by callers; getCount and getView index into it directly.
	 */
	public PlaceList items = null;
	Context context;
	private LayoutInflater inflater;
	private int itemLayoutId;
	private Resources resources;

	public BroadcastListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		itemLayoutId = R.layout.broadcast_list_item;
		resources = context.getResources();
	}

	/**
	 * Clears loading only; the next getCount call decides between real rows and the no-more-data
	 * row.
	 */
	public void hideLoading() {
		this.loading = false;
	}

	@Override
	public int getCount() {
		// Example: before hideLoading the count is 1 whatever items holds; after it, 5 items give
		// 5, while null or empty items turn loading back on and give 1.
		int count = 1;

		if (!this.loading) {

			if (this.items == null || this.items.size() == 0) {

				this.loading = true;
				this.noMoreData = true;
			} else {

				count = items.size();
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 is the only status row, since getCount returns 1 whenever loading is true.
		if (loading && position == 0) { // Show loading prompt

			convertView = inflater.inflate(R.layout.loadinfo, null);
			TextView txtMore = (TextView) convertView.findViewById(R.id.more);
			LinearLayout llLoading = (LinearLayout) convertView
					.findViewById(R.id.viewLoading);
			if (noMoreData) {

				txtMore.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
			} else {

				txtMore.setVisibility(View.GONE);
				llLoading.setVisibility(View.VISIBLE);
			}
		} else {

			Detail item = (Detail) items
					.get(position);

			UserItemViewHolder holder = new UserItemViewHolder();

			PictureClickListener clickListener = new PictureClickListener(
					this, holder, item);

			// convertView is ignored and a new row is inflated on every call, so the holder and
			// listener belong to this row only.
			convertView = inflater.inflate(itemLayoutId, null);
			holder.photoFrame = (FrameLayout) convertView
					.findViewById(R.id.lyItemPortrait);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tvItemDate);
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.lySubLayout);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.tvItemContent);
			holder.pictureView = (ImageView) convertView
					.findViewById(R.id.tweet_upload_pic1);
			holder.retweetPictureView = (ImageView) convertView
					.findViewById(R.id.tweet_upload_pic2);
			holder.retweetView = (TextView) convertView
					.findViewById(R.id.tvItemSubContent);
			holder.extraLayout = (LinearLayout) convertView
					.findViewById(R.id.llbottom);

			holder.photoFrame.setVisibility(View.GONE);

			holder.messageView.setText(item.getName());

			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(TimeUtil.formatRelativeTime(
					this.resources, item.getSerial()));

			// A null or empty code hides the main picture; otherwise loadImageInto tries the cache
			// with preview_pic_loading as placeholder, and a false return starts a PictureLoadTask
			// for the same view.
			if (item.getCode() != null && !item.getCode().equals("")) {

				holder.pictureView.setVisibility(View.VISIBLE);
				holder.pictureView.setOnClickListener(clickListener);

				boolean result = ImageFiles.loadImageInto(item.getCode(), 0, R.drawable.preview_pic_loading, holder.pictureView);

				if (!result) {

					new PictureLoadTask(holder.pictureView)
							.execute(new String[] { item.getCode() });

				}
			} else {

				holder.pictureView.setVisibility(View.GONE);
			}

			// The sub-layout is hidden only when color and model are both blank; model is trimmed,
			// color is not, and a null color counts as blank.
			if ((item.getColor() == null || item.getColor().equals(""))
					&& item.getModel().trim().equals("")) {

				holder.infoLayout.setVisibility(View.GONE);
			} else {
				holder.infoLayout.setVisibility(View.VISIBLE);

				// Subtext is brand and model joined by a colon, e.g. brand "b" and model "m" give
				// "b:m".
				if (!item.getModel().trim().equals("")) {

					holder.retweetView.setVisibility(View.VISIBLE);
					holder.retweetView.setText(item.getBrand() + ":"
							+ item.getModel());
				} else {

					holder.retweetView.setVisibility(View.GONE);
				}

				// getColor is a second image source, shown in retweetPictureView with the same
				// cached-then-fetch order.
				if (item.getColor() != null && !item.getColor().equals("")) {

					holder.retweetPictureView.setVisibility(View.VISIBLE);
					holder.retweetPictureView.setOnClickListener(clickListener);

					boolean rs = ImageFiles.loadImageInto(
							item.getColor(), 0,
							R.drawable.preview_pic_loading, holder.retweetPictureView);

					if (!rs) {

						new PictureLoadTask(holder.retweetPictureView)
								.execute(new String[] { item.getColor() });
					}
				} else {

					holder.retweetPictureView.setVisibility(View.GONE);
				}
			}
			holder.extraLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private boolean loading = true;
	/**
	 * No code in this class clears it, so once set the status row keeps showing the "more" text.
	 */
	private boolean noMoreData = false;
}
