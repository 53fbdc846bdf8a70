/*
 * List row for one nearby place, showing its photo, title, distance and, if there is one, its
 * latest broadcast. The constructor binds the first place, and the list adapter rebinds reused
 * rows through bindPlace. Photos that loadImageInto does not supply are fetched by a
 * PictureLoadTask that reports back to onImageLoaded. Tapping the photo opens the place screen.
 */
package com.taltanor.android.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.Place;

public final class PlaceItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener ,ImageLoadCallback {
	private Place place;
	private FrameLayout portraitFrame;
	private LinearLayout contentLayout;
	private ImageView portrait;
	private ImageView verifiedBadge;
	private TextView nameView;
	private TextView summaryView;
	private TextView dateView;
	private TextView distanceView;
	private Context context;

	public PlaceItemView(Context ctx, Place place) {
		super(ctx);

		this.context = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nearby_place_list_item, this);

		portraitFrame = (FrameLayout) findViewById(R.id.flItemPortrait);
		contentLayout = (LinearLayout) findViewById(R.id.rlItemContent);
		portrait = (ImageView) findViewById(R.id.ivItemPortrait);
		verifiedBadge = (ImageView) findViewById(R.id.ivItemPortraitV);
		nameView = (TextView) findViewById(R.id.tvPlaceName);
		summaryView = (TextView) findViewById(R.id.tvItemSummary);
		dateView = (TextView) findViewById(R.id.tvItemDate);
		distanceView = (TextView) findViewById(R.id.tvItemPlaceDistance);
		// The row listens to its own touches; onTouch decides which ones are consumed.
		setOnTouchListener(this);
		bindPlace(place);

	}

	public void onImageLoaded(Bitmap bitmap, String key) {
		// The key is compared against the current place's photo URL, so an image that finishes
		// after the row was rebound to another place is ignored, as is a null bitmap.
		if(key.equals(Md5Util.md5(place.getPhoto()))&&bitmap!=null)
			portrait.setImageBitmap(bitmap);
	}
	
	public void bindPlace(Place place) {
		this.place = place;
		portraitFrame.setVisibility(View.VISIBLE);
		portrait.setOnClickListener(this);
		// Only a non-empty photo URL is rewritten: the thumbnail-adjusted URL is stored back on
		// the Place, so the load below and the key check in onImageLoaded both use it.
		if (!TextUtils.isEmpty(place.getPhoto())) {
			this.place
					.setPhoto(WebUtils.adjustThumbnailUrl(this.place.getPhoto(), 2));
			// When loadImageInto returns false, a PictureLoadTask fetches the URL with this row as
			// its callback.
			if (!ImageFiles.loadImageInto(place.getPhoto(), 1, R.drawable.blank_place, portrait)) {
				new PictureLoadTask(1, this).execute(new String[] {place.getPhoto()});
			}
		} else {
			portrait.setImageResource(R.drawable.blank_place);
		}
		nameView.setText(place.getTitle());
		// Distance is divided by 1000 and shown with two decimals in the default locale, so 1234
		// becomes "1.23km".
		float distance = place.getDistance() / 1000.0f;
		String result = String.format("%.2f", distance);
		distanceView.setText(result + "km");

		// Without a broadcast, both fields are hidden so a reused row shows no stale text.
		if (place.getBroadcast() != null) {
			summaryView.setVisibility(View.VISIBLE);
			dateView.setVisibility(View.VISIBLE);
			summaryView.setText(TextHelper.highlightText(context, place
					.getBroadcast().getContent()));
			dateView.setText(TimeUtil.formatRelativeTime(
					context.getResources(), place.getBroadcast().getCreateTime()));
		} else {
			summaryView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		if (v == portrait) {
			Intent intent = new Intent(context, PlaceUI.class);
			intent.putExtra("placeid", place.getPlaceId());
			intent.putExtra("placename", place.getTitle());
			context.startActivity(intent);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Touches to the right of the content layout's left edge return false and go on to normal
		// handling; the rest are consumed.
		if (v == portrait || contentLayout.getLeft() < event.getX()) {
			return false;
		}
		return true;
	}

}
