package com.taltanor.android.ui.shuoshuo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.ui.callback.BoolResultListener;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;

public final class PlaceBroadcastItemView extends LinearLayout
	implements View.OnClickListener, View.OnTouchListener, ImageLoadCallback, BoolResultListener {
	Context context;
	PlaceNewBroadcast broadcast;
	private BroadcastCallback callback;
	private FrameLayout portraitFrame;
	private LinearLayout contentLayout;
	private ImageView portraitView;
	private ImageView verifiedIcon;
	private TextView nameView;
	private TextView unreadView;
	private TextView contentView;
	private TextView dateView;

	public PlaceBroadcastItemView(Context ctx,
			PlaceNewBroadcast item, BroadcastCallback cb) {
		super(ctx);
		context = ctx;
		callback = cb;
		LayoutInflater inflater = 
			(LayoutInflater) ctx.getSystemService("layout_inflater");
		inflater.inflate(R.layout.shuoshuo_list_item, this);
		portraitFrame = (FrameLayout) findViewById(R.id.flItemPortrait);
		contentLayout = (LinearLayout) findViewById(R.id.rlItemContent);
		portraitView = (ImageView) findViewById(R.id.ivItemPortrait);
		verifiedIcon = (ImageView) findViewById(R.id.ivItemPortraitV);
		nameView = (TextView) findViewById(R.id.tvName);
		unreadView = (TextView) findViewById(R.id.tvNoReadShuoshuoNum);
		contentView = (TextView) findViewById(R.id.tvItemContent);
		dateView = (TextView) findViewById(R.id.tvItemDate);
		
		
		bind(item);
	}

	@Override
	public final void onImageLoaded(Bitmap result, String cacheKey) {
		if (cacheKey.equals(Md5Util.md5(broadcast.getTitle()))) {
			if (result != null) {
				portraitView.setImageBitmap(result);
			}
		}
	}

	public final void bind(PlaceNewBroadcast data) {
		broadcast = data;
		
		setOnTouchListener(this);
		if (!TextUtils.isEmpty(data.getTitle())) {
			if (!ImageFiles.loadImageInto(data.getTitle(),
					1, R.drawable.blank_place, portraitView)) {
				new PictureLoadTask(1,
					this).execute(data.getTitle());
			}
		} else {
			portraitView.setImageResource(R.drawable.blank_place);
		}
		portraitView.setOnClickListener(this);
		nameView.setText(data.getAuthor());
		if (data.getType() > 0) {
			unreadView.setVisibility(VISIBLE);
			unreadView.setText(String.valueOf(data.getType()));
		} else {
			unreadView.setVisibility(GONE);
		}
		contentView.setText(TextHelper.highlightText(context, data.getContent()));
		dateView.setText(TimeUtil.formatRelativeTime(
				context.getResources(), data.getReadTime()));
	}
	
	@Override
	public final void onBoolResult(boolean result, Exception e) {
		if (result) {
			Toast.makeText(context,
				context.getString(R.string.conce_success), Toast.LENGTH_SHORT).show();
			callback.onPlaceUnfollowed(broadcast.getExpireTime());
		} else {
			Toast.makeText(context,
				context.getString(R.string.conce_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == portraitView) {
			new AlertDialog.Builder(context)
			.setIcon(R.drawable.icon_small_50)
			.setTitle(broadcast.getAuthor())
			.setItems(R.array.shuoshuo_place_menu_list,
					new PlaceMenuClickListener(this)).show();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		// consume touches left of the content area, except on the portrait itself
		if (v != portraitView) {
			return !(contentLayout.getLeft() < ev.getX());
		} else {
			return false;
		}
	}

}
