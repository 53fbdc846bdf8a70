/*
 * List row for one nearby user broadcast: avatar, name, text with an optional @remark, distance or
 * relative time, an optional picture and a comment count. The constructor looks up every child
 * view and binds once, and the adapter rebinds reused rows through bindUser. Images that
 * loadImageInto does not supply are fetched by PictureLoadTask, which calls onImageLoaded with an
 * MD5 key. Clicks open the user screen or a picture viewer.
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
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.Metrics;

public final class UserItemView extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener,ImageLoadCallback {
	private Context context;
	private Metrics user;
	/**
	 * 0 shows distance in the date slot; any other value shows relative time.
	 */
	private int displayMode;
	/**
	 * Size code passed to adjustThumbnailUrl for the picture.
	 */
	private int pictureSize;
	private FrameLayout portraitFrame;
	private LinearLayout topLeftLayout;
	private LinearLayout rightLayout;
	private ImageView portrait;
	private ImageView picture;
	private TextView nameView;
	private ImageView placeTagIcon;
	private TextView viaView;
	private ImageView commentIcon;
	private TextView commentCountView;
	private ImageView forwardIcon;
	private TextView forwardCountView;
	private ImageView pic1View;
	private TextView contentView;
	private TextView distanceView;
	private TextView distanceOrTimeView;
	private ImageView distanceOrTimeIcon;
	private LinearLayout broadcastLayout;
	private LinearLayout rtBroadcastLayout;
	private TextView rtContentView;
	private ImageView pic2View;

	public UserItemView(Context ctx, Metrics user,int displayMode,int pictureSize) {
		super(ctx);
		this.context = ctx;
		this.displayMode = displayMode;
		this.pictureSize = pictureSize;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nearby_user_list_item2, this);
		portraitFrame = (FrameLayout) findViewById(R.id.lyItemPortrait);
		portraitFrame.setVisibility(View.VISIBLE);
		portrait = (ImageView) findViewById(R.id.ivItemPortrait);
		rightLayout = (LinearLayout) findViewById(R.id.lyRightLayout);
		topLeftLayout = (LinearLayout) findViewById(R.id.llTopLeftLayout);
		nameView = (TextView) findViewById(R.id.tvUserName);
		picture = (ImageView) findViewById(R.id.ivItemPic);
		distanceOrTimeView = (TextView) findViewById(R.id.tvItemDate);
		distanceOrTimeIcon = (ImageView) findViewById(R.id.ivItemDate);
		viaView = (TextView) findViewById(R.id.tweet_via);
		// viaView gets a click listener here, but bindUser hides it on every bind.
		viaView.setOnClickListener(this);
		broadcastLayout = (LinearLayout) findViewById(R.id.llBroadcast);
		contentView = (TextView) findViewById(R.id.tvItemContent);
		pic1View = (ImageView) findViewById(R.id.tweet_upload_pic1);
		rtBroadcastLayout = (LinearLayout) findViewById(R.id.llrtBroadcast);
		rtContentView = (TextView) findViewById(R.id.tvrtItemContent);
		pic2View = (ImageView) findViewById(R.id.tweet_upload_pic2);
		distanceView = (TextView) findViewById(R.id.tvItemDistance);
		placeTagIcon = (ImageView) findViewById(R.id.ivItemPlaceTag);
		commentCountView = (TextView) findViewById(R.id.tvItemCommentNum);
		commentIcon = (ImageView) findViewById(R.id.ivItemCommentTag);
		forwardCountView = (TextView) findViewById(R.id.tvItemForwardNum);
		forwardIcon = (ImageView) findViewById(R.id.ivItemForwardTag);
		// Binding happens last, once all child views have been found.
		bindUser(user,displayMode,pictureSize);
	}

	public void onImageLoaded(Bitmap bitMap, String key) {
		// Keys are MD5 hashes of URLs: the avatar URL, and the picture URL adjusted to pictureSize
		// as bindUser loads it. A key that matches neither is dropped, so a late load for a
		// rebound row changes nothing.
		if(key.equals(Md5Util.md5(user.getSourceUrl())))
		{
			// A null bitmap leaves the avatar as it was.
			if(bitMap!=null)
			portrait.setImageBitmap(bitMap);
		}
		else if(user.getImageUrl()!=null&&!user.getImageUrl().equals("")&& key.equals(Md5Util.md5(WebUtils.adjustThumbnailUrl(user
				.getImageUrl(), pictureSize))))
		{
			// Null bitmaps are skipped here too.
			if (bitMap != null)
				pic1View.setImageBitmap(ImageFiles.scaleBitmap(bitMap));
		}
	}

	/**
	 * Overwrites the mode and size so that the key check in onImageLoaded matches what this bind
	 * loaded.
	 */
	public void bindUser(Metrics user,int displayMode,int pictureSize) {
		this.user = user;
		this.displayMode = displayMode;
		this.pictureSize = pictureSize;
		setOnTouchListener(this);

		portraitFrame.setVisibility(View.VISIBLE);
		portrait.setOnClickListener(this);
		// Only a non-empty URL is replaced: the stored URL is rebuilt from getStartDate and
		// getRank, and onImageLoaded compares keys against this rebuilt value.
		if (!TextUtils.isEmpty(user.getSourceUrl())) {
			user.setSourceUrl(WebUtils.buildAvatarUrl(user.getStartDate(),user.getRank(),1));
			// Priority 1 uses the boy placeholder while loading; every other priority uses the
			// girl placeholder.
			if (user.getPriority() == 1) {
				if (!ImageFiles.loadImageInto(user.getSourceUrl(), 1, R.drawable.blank_boy,
						portrait)) {
					new PictureLoadTask(1, this).execute(new String[] {user.getSourceUrl()});
				}
			} else {
				if (!ImageFiles.loadImageInto(user.getSourceUrl(), 1, R.drawable.blank_girl,
						portrait)) {
					new PictureLoadTask(1, this).execute(new String[] {user.getSourceUrl()});
				}
			}

		} else {
			// With no URL there are three fallbacks: priority 1, priority 2, and a generic
			// portrait for anything else, such as 0.
			if (this.user.getPriority() == 1) {
				portrait.setImageResource(R.drawable.blank_boy);
			} else if (user.getPriority() == 2) {
				portrait.setImageResource(R.drawable.blank_girl);
			} else {
				portrait.setImageResource(R.drawable.portrait);
			}
		}
		nameView.setText(user.getNameEn());
		contentView.setVisibility(View.VISIBLE);
		// With a remark, the text is getNameZh, two spaces, then "@" and the remark, so "hi" and
		// "cafe" give "hi  @cafe"; otherwise only getNameZh is shown.
		if (TextUtils.isEmpty(user.getRemark()))
			contentView.setText(TextHelper.highlightText(context,
					user.getNameZh()));
		else
			contentView
					.setText(TextHelper.highlightText(context, user
							.getNameZh()
							+ " "
							+ " "
							+ "@"
							+ user.getRemark()));

		distanceOrTimeView.setVisibility(View.VISIBLE);
		// Mode 0 divides getRatio by 1000 and shows two decimals, so 2500 becomes "2.50km"; other
		// modes show getTimeSpan as relative time with the time icon.
		if (displayMode == 0) {
			float distance = user.getRatio() / 1000.0f;
			String result = String.format("%.2f", distance);
			distanceOrTimeView.setText(result + "km");
			distanceOrTimeIcon.setImageResource(R.drawable.detail_distance);
		} else {

			distanceOrTimeView.setText(TimeUtil.formatRelativeTime(
					context.getResources(), user.getTimeSpan()));
			distanceOrTimeIcon.setImageResource(R.drawable.detail_time);
		}

		if (!TextUtils.isEmpty(user.getImageUrl())) {

			pic1View.setVisibility(View.VISIBLE);
			String pictureUrl = WebUtils.adjustThumbnailUrl(user
					.getImageUrl(), pictureSize);
			// Picture loads use type 0 and a loading placeholder, unlike the avatar's type 1.
			if (!ImageFiles.loadImageInto(pictureUrl, 0,
					R.drawable.preview_pic_loading, pic1View)) {
				new PictureLoadTask(0, this).execute(new String[] {pictureUrl});
			}
			pic1View.setOnClickListener(this);
		} else
			pic1View.setVisibility(View.GONE);

		// The comment icon and count appear only when getWeight is positive; zero or a negative
		// value hides both.
		if (user.getWeight() > 0) {
			commentCountView.setVisibility(View.VISIBLE);
			commentIcon.setVisibility(View.VISIBLE);
			commentCountView.setText(String.valueOf(user.getWeight()));
		} else {
			commentCountView.setVisibility(View.GONE);
			commentIcon.setVisibility(View.GONE);
		}

		// Hidden on every bind, whatever the item.
		viaView.setVisibility(View.GONE);

	}

	/**
	 * The portrait opens the user screen with getStartDate as uid, the picture opens a viewer for
	 * the unadjusted image URL, and the via label opens a place screen with getTotalBytes as the
	 * place ID.
	 */
	public void onClick(View v) {
		if (v == portrait) {
			Intent intent = new Intent(context, UserInfoUI.class);
			intent.putExtra("uid", user.getStartDate());
			intent.putExtra("username", user.getNameEn());
			context.startActivity(intent);
		} else if (v == pic1View) {
			ImageViewerDialog dialog = new ImageViewerDialog(context, user
					.getImageUrl(), 3);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v == viaView) {
			Intent intent = new Intent(context, PlaceUI.class);
			intent.putExtra("placeid", user.getTotalBytes());
			intent.putExtra("placename", user.getRemark());
			context.startActivity(intent);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Touches to the right of the right layout's left edge return false and go to normal
		// handling; the rest are consumed.
		if (v == portrait || rightLayout.getLeft() < event.getX()) {
			return false;
		}
		return true;
	}

}
