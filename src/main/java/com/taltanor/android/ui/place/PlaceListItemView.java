/*
 * A list row that shows one Place's photo, title and description, plus a button whose look and
 * action depend on mode. In mode 1 the button shows a fan count and opens the place's fans list.
 * In mode 0 it is a follow/unfollow toggle run through PlaceConcernTask, and in mode 2 it is
 * hidden. setPlace rebinds the row when it is recycled. onImageLoaded and onBoolResult are
 * callbacks from the background tasks the row starts, and both check that the row still shows the
 * same place before changing the view they update.
 */
package com.taltanor.android.ui.place;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.callback.BoolResultListener;
import com.taltanor.android.ui.user.PlaceFansListUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.Place;

public final class PlaceListItemView extends LinearLayout implements
		View.OnClickListener, ImageLoadCallback, BoolResultListener {
	/**
	 * The Place currently bound; setPlace replaces it when the row is reused.
	 */
	private Place place;
	private Context context;
	private FrameLayout portraitFrame;
	private RelativeLayout contentLayout;
	private ImageView portrait;
	private ImageView verifiedBadge;
	private TextView nameView;
	private TextView contentView;
	private Button attendButton;
	private int mode;
	/**
	 * May be null; it is given a place id only after a successful unfollow.
	 */
	private PlaceIdCallback callback;
	// The place whose follow request runs; the row may show another place by the time it returns.
	private Place concernPlace;

	public PlaceListItemView(Context context, Place place, int mode,
			PlaceIdCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.place_list_item, this);
		portraitFrame = (FrameLayout) findViewById(R.id.lyItemPortrait);
		contentLayout = (RelativeLayout) findViewById(R.id.rlItemContent);
		portrait = (ImageView) findViewById(R.id.ivItemPortrait);
		verifiedBadge = (ImageView) findViewById(R.id.ivItemPortraitV);
		nameView = (TextView) findViewById(R.id.tvPlaceName);
		contentView = (TextView) findViewById(R.id.tvItemContent);
		attendButton = (Button) findViewById(R.id.btnAttend);
		setPlace(place, mode);
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String cacheFileKey) {
		// Images are keyed by the MD5 of the photo string. Comparing the key with the current
		// place's key drops an image that arrives after the row was rebound to another place.
		String md5 = Md5Util.md5(place.getPhoto());
		if (cacheFileKey.equals(md5) && bitmap != null)
			portrait.setImageBitmap(bitmap);
	}

	public void setPlace(Place place, int mode) {
		this.place = place;
		this.mode = mode;
		// Views are made visible again on each bind, since recycled rows are rebound here.
		portraitFrame.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(place.getPhoto())) {
			// When loadImageInto returns false, PictureLoadTask fetches the image in the
			// background and onImageLoaded sets it later.
			if (!ImageFiles.loadImageInto(place.getPhoto(),
					1, R.drawable.blank_place, portrait))
				new PictureLoadTask(1, this).execute(new String[]{place
						.getPhoto()});
		} else
			portrait.setImageResource(R.drawable.blank_place);

		contentLayout.setVisibility(View.VISIBLE);

		nameView.setText(place.getTitle());
		contentView.setText(place.getDescription());

		if (mode == 1) {
			attendButton.setVisibility(View.VISIBLE);
			String num = "";
			// Example: 10 fans with 3 new gives "10+3", 10 fans with 0 new gives "10", and 3 fans
			// with 3 new gives "+3". The text is then formatted into place_fans_addnum.
			if (place.getFansCount() - place.getAddFansNum() != 0) {
				if (place.getAddFansNum() > 0)
					num = place.getFansCount()
							+ "+"
							+ place.getAddFansNum();
				else
					num = place.getFansCount()
							+ "";
			} else
				num = "+" + place.getAddFansNum();
			// New fans switch the button to the attention background with white text; otherwise
			// the unattention background and cancel colour are used.
			if (place.getAddFansNum() > 0) {
				attendButton.setText(context.getString(
						R.string.place_fans_addnum, num));
				attendButton.setBackgroundResource(R.drawable.btn_attention_nor);
				attendButton.setTextColor(context.getResources().getColor(
						R.color.white));

			} else {
				attendButton.setText(context.getString(
						R.string.place_fans_addnum, num));
				attendButton
						.setBackgroundResource(R.drawable.btn_unattention_nor);
				attendButton.setTextColor(context.getResources().getColor(
						R.color.cancelattendcolor));
			}

		} else if (mode == 0) {
			attendButton.setVisibility(View.VISIBLE);
			// The label offers the opposite of the current state: follow when the place is not
			// followed, unfollow when it is.
			if (!place.isAttention()) {
				attendButton.setText(R.string.place_attend);
				attendButton.setTextColor(context.getResources().getColor(
						R.color.white));
				attendButton.setBackgroundResource(R.drawable.btn_attention_nor);

			} else {
				attendButton.setText(R.string.place_delattention);
				attendButton.setTextColor(context.getResources().getColor(
						R.color.cancelattendcolor));
				attendButton
						.setBackgroundResource(R.drawable.btn_unattention_nor);

			}
		} else if (mode == 2)
			attendButton.setVisibility(View.GONE);

		// The listener is set in every mode, but onClick acts only in modes 1 and 0.
		attendButton.setOnClickListener(this);
	}

	@Override
	public void onBoolResult(boolean bSuccess, Exception e) {
		// The button is made clickable again whatever the result, undoing the disable done in
		// onClick.
		attendButton.setClickable(true);
		if (bSuccess) {
			// The direction of the change is read from the requested place's state. If it was not
			// followed, it was just followed. Otherwise it was unfollowed, and only then is the
			// callback told the id. The button changes only while the row still shows that place.
			if (!concernPlace.isAttention()) {
				if (concernPlace == place) {
					attendButton.setText(context
							.getString(R.string.place_delattention));
					attendButton.setBackgroundResource(R.drawable.attend_cancel);
				}
				NotificationsUtil.showGroupFollowResult(context, e, 1);
			} else {
				if (concernPlace == place) {
					attendButton.setText(context.getString(R.string.place_attend));
					attendButton.setBackgroundResource(R.drawable.attend_do);
				}
				NotificationsUtil.showGroupFollowResult(context, e, 0);
				if (callback != null) {
					callback.handlePlaceId(concernPlace.getPlaceId());
				}
			}
			// Keeps the requested place's isAttention in step with the button so the next setPlace of
			// it picks the right style.
			concernPlace.setAttention(!concernPlace.isAttention());
		} else if (e != null) {
			// A failure that carries no exception shows nothing.
			NotificationsUtil.showErrorToast(context, e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == attendButton) {
			if (mode == 1) {
				// Opening the fans list subtracts this place's new-fan count from the current
				// user's rating slot 5, unless that would go below zero. For example, 7 minus 3
				// stores 4, while 2 minus 3 leaves 2.
				int newExp = TaltanorApplication.currentUser.getRating(5) - place.getAddFansNum();
				if (newExp >= 0)
					TaltanorApplication.currentUser.setRatingAt(5, newExp);
				Intent intent = new Intent(context, PlaceFansListUI.class);
				intent.putExtra("placeid", place.getPlaceId());
				intent.putExtra("placename", place.getTitle());
				context.startActivity(intent);
			} else if (mode == 0 && place.getPlaceId() > 0) {
				attendButton.setClickable(false);
				concernPlace = place;
				new PlaceConcernTask(this).execute(new Place[]{place});
			}

		}
	}
}
