package com.taltanor.android.ui.shuoshuo;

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
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.Letter;

public final class LetterItemView extends LinearLayout
	implements View.OnClickListener, View.OnTouchListener, ImageLoadCallback {
	private Context context;
	private Letter letter;
	private FrameLayout portraitFrame;
	private LinearLayout contentLayout;
	private ImageView portraitView;
	private ImageView verifiedIcon;
	private TextView nameView;
	private TextView unreadView;
	private TextView contentView;
	private TextView dateView;
	
	public LetterItemView(Context ctx, Letter item) {
		super(ctx);
		
		context = ctx;
		letter = item;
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
		if (cacheKey.equals(Md5Util.md5(letter.getPortraitUrl()))) {
			if (result != null) {
				portraitView.setImageBitmap(result);
			}
		}
	}
	
	public final void bind(Letter item) {
		letter = item;
		setOnTouchListener(this);
		if (!TextUtils.isEmpty(item.getPortraitUrl())) {
			if (item.getGender() == 1) {
				if (!ImageFiles.loadImageInto(
						item.getPortraitUrl(),
						1, R.drawable.blank_boy, portraitView)) {
					new PictureLoadTask(
						1, this)
						.execute(item.getPortraitUrl());
				} 
			} else if ( item.getGender()==2) {
				if(!ImageFiles.loadImageInto(
						item.getPortraitUrl(),
						1, R.drawable.blank_girl, portraitView)) {
					new PictureLoadTask(
						1, this)
						.execute(item.getPortraitUrl());
				} 
			} else {
				if(!ImageFiles.loadImageInto(
						item.getPortraitUrl(),
						1, R.drawable.portrait, portraitView)) {
					new PictureLoadTask(
						1, this)
						.execute(item.getPortraitUrl());
				}
			}
		} else {
			if (item.getGender() == 1) {
				portraitView.setImageResource(R.drawable.blank_boy);
			} else if(item.getGender() == 2){
				portraitView.setImageResource(R.drawable.blank_girl);
			} else {
				portraitView.setImageResource(R.drawable.portrait);
			}
		}
		portraitView.setOnClickListener(this);
		portraitFrame.setVisibility(VISIBLE);
		nameView.setText(item.getReceiverName());
		if (item.getUnreadCount() > 0) {
			unreadView.setVisibility(VISIBLE);
			unreadView.setText(String.valueOf(item.getUnreadCount()));
		} else {
			unreadView.setVisibility(GONE);
		}
		contentView.setText(TextHelper.highlightText(context, item.getContent()));
		dateView.setText(TimeUtil.formatRelativeTime(
				context.getResources(), item.getCreatedAt()));
	}
	
	@Override
	public final void onClick(View v) {
		if (v == portraitView) {
			if (v == portraitView) {
				Intent intent = new Intent(context, UserInfoUI.class);
				intent.putExtra("uid", letter.getSenderId());
				intent.putExtra("username", letter.getSenderName());
				context.startActivity(intent);
			}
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
