/*
 * Shows one broadcast in a list row, and bind lets the same view be reused for another broadcast.
 * ImageFiles fills an image directly when it can. Otherwise a PictureLoadTask fetches it and
 * reports to onImageLoaded, which compares the hashed URL against the current broadcast to decide
 * whether it is the portrait, the own picture or the forwarded picture. loadPortrait can supply a
 * portrait URL and gender later, and these also choose the fallback drawable when a portrait fails
 * to load. Clicks open the author's profile or an image viewer, and onTouch decides which touches
 * the row consumes.
 */
package com.taltanor.android.ui.broadcast;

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

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.util.WebUtils;

/**
 * List row for one broadcast: author, split date, text, optional picture, an optional forwarded
 * source block and the comment count.
 */
public final class BroadcastListItemView extends LinearLayout implements View.OnClickListener,
View.OnTouchListener, ImageLoadCallback {

	/**
	 * Replaced on every bind. onImageLoaded, onClick and loadPortrait always read the current
	 * broadcast.
	 */
	private Broadcast broadcast;
	private Context context;

	private FrameLayout portraitLayout;
	private ImageView portrait;
	/**
	 * Only loadPortrait sets this field, so it is null until that method is called with a URL.
	 */
	private String portraitUrl;
	/**
	 * Only loadPortrait sets this field. Until then it stays 0, which selects the generic portrait
	 * when a load fails.
	 */
	private int gender;
	private TextView name;
	private TextView date;
	private TextView content;
	private ImageView pic1;
	private LinearLayout subLayout;

	private TextView subContent;
	private ImageView pic2;
	private ImageView commentPic;
	private TextView commentCount;
	private TextView forwardNum;
	private ImageView forwardTag;
	/**
	 * Its left edge is the boundary that onTouch uses to decide which touches are consumed.
	 */
	private LinearLayout rightLayout;
	private TextView day;
	private TextView year;

	public BroadcastListItemView(Context context, Broadcast broadcast, boolean showAuthor) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the lookups below search the row's own
		// children. bind needs all of them assigned before it runs.
		inflater.inflate(R.layout.broadcast_list_item, this);

		portraitLayout = (FrameLayout) findViewById(R.id.lyItemPortrait);
		rightLayout = (LinearLayout) findViewById(R.id.lyRightLayout);
		portrait = (ImageView) findViewById(R.id.ivItemPortrait);
		name = (TextView) findViewById(R.id.tvItemName);
		date = (TextView) findViewById(R.id.tvItemDate);
		day = (TextView) findViewById(R.id.timeDay);
		year = (TextView) findViewById(R.id.timeYear);
		content = (TextView) findViewById(R.id.tvItemContent);

		pic1 = (ImageView) findViewById(R.id.tweet_upload_pic1);
		subLayout = (LinearLayout) findViewById(R.id.lySubLayout);
		subContent = (TextView) findViewById(R.id.tvItemSubContent);
		pic2 = (ImageView) findViewById(R.id.tweet_upload_pic2);
		commentPic = (ImageView) findViewById(R.id.tweet_comment_pic);
		commentCount = (TextView) findViewById(R.id.tweet_comment);
		forwardNum = (TextView) findViewById(R.id.tvItemForwardNum);
		forwardTag = (ImageView) findViewById(R.id.ivItemForwardTag);

		bind(broadcast, showAuthor);
	}

	/**
	 * Checks are made in order: portrait, own picture, then source picture. The portrait match
	 * uses portraitUrl, which only loadPortrait() sets, or the author's portrait that bind() loads.
	 */
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		// url is a hashed key, so each source URL is hashed the same way before it is compared. A
		// callback for a broadcast this view no longer shows matches none of the branches and is
		// dropped.
		if (url.equals(Md5Util.md5(portraitUrl)) || url.equals(Md5Util.md5(broadcast.getPortraitUrl()))) {
			if (bitmap != null) {
				portrait.setImageBitmap(bitmap);
			} else {
				// A failed portrait falls back by gender. 1 gives blank_boy, 2 gives blank_girl,
				// and anything else, including the default 0, gives the generic portrait.
				if (gender == 1) {
					portrait.setImageResource(R.drawable.blank_boy);
				} else if (gender == 2) {
					portrait.setImageResource(R.drawable.blank_girl);
				} else {
					portrait.setImageResource(R.drawable.portrait);
				}
			}
		} else if (!TextUtils.isEmpty(broadcast.getPictureUrl()) && url.equals(Md5Util.md5(WebUtils.adjustThumbnailUrl(broadcast.getPictureUrl(), 3)))) {
			// This branch matches the hashed adjusted thumbnail URL, which is the same URL bind
			// loads into pic1. A null bitmap leaves the loading drawable in place.
			if (bitmap != null) {
				pic1.setImageBitmap(bitmap);
			}
		} else if (url.equals(Md5Util.md5(broadcast.getRepostPictureUrl()))) {
			// This compares against the raw forwarded URL, because bind loads the forwarded
			// picture without adjusting it.
			if (bitmap != null) {
				pic2.setImageBitmap(bitmap);
			}
		}
	}


	/** 绑定<code>broadcast_list_item.xml</code>控件和数据 */
	public void bind(Broadcast broadcast, boolean showAuthor) {
		// Stored first, because the background loads started below report through onImageLoaded,
		// which reads this field.
		this.broadcast = broadcast;

		// Registers on the whole row. onTouch() then decides which touches are consumed.
		setOnTouchListener(this);

		// When the author is not shown, the name is GONE and takes no space. For the user's own
		// broadcast below, the name is INVISIBLE, so its space is kept.
		if (!showAuthor) {
			// 不显示作者时，隐藏用户头像和用户称呼。
			portraitLayout.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
		} else {
			if (broadcast.getUserId() == TaltanorApplication.currentUser.getRegisterTime()) {
				// 自己的广播不显示头像
				portraitLayout.setVisibility(View.GONE);
				name.setVisibility(View.INVISIBLE);
			} else {
				portraitLayout.setVisibility(View.VISIBLE);
				name.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(broadcast.getPortraitUrl())) {
					// 异步加载消息作者头像。
					if (!ImageFiles.loadImageInto(
							broadcast.getPortraitUrl(),
							1, R.drawable.portrait, portrait)) {
						// When loadImageInto returns false, the portrait is fetched in the
						// background and arrives in onImageLoaded. The value 1 is passed to both
						// calls for portraits.
						new PictureLoadTask(1, this)
						.execute(broadcast.getPortraitUrl());
					}
				} else {
					// With no portrait URL, the generic drawable is shown and nothing is fetched.
					// A later loadPortrait can still supply one.
					portrait.setImageResource(R.drawable.portrait);
				}

				// Only others' portraits open the profile, since the own-broadcast branch never
				// sets this listener.
				portrait.setOnClickListener(this);
			}
		}

		name.setText(broadcast.getUserName());
		
		// 分别显示日、年月和时间
		// The formatted date must have at least three space-separated parts, and the second must
		// contain a hyphen, or the indexing below throws. For example, "A B-C D" gives day "C",
		// year "A.B" and time "D".
		String allDate = TimeUtil.formatFullDateTime(broadcast.getCreateTime());
		String[] ary = allDate.split(" ");
		String[] temp = ary[1].split("-");
		day.setText(temp[1]);
		year.setText(ary[0] + "." + temp[0]);
		date.setText(ary[2]);

		// 绑定广播的文本
		if (!TextUtils.isEmpty(broadcast.getContent())) {
			content.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(broadcast.getPlaceName())) {
				content.setText(TextHelper.highlightText(context,
						broadcast.getContent()));
			} else {
				StringBuilder sb = new StringBuilder();
				// Appends two spaces and the mention. For example, content "hi" with at-user "bob"
				// gives "hi  @bob".
				sb.append(broadcast.getContent()).append(" ").append(" ").append("@").append(broadcast.getPlaceName());

				content.setText(TextHelper.highlightText(context, sb.toString()));
			}
		} else {
			content.setVisibility(View.GONE);
		}

		// 绑定广播的图片
		if (!TextUtils.isEmpty(broadcast.getPictureUrl())) {
			pic1.setVisibility(View.VISIBLE);
			// The row loads the URL derived by WebUtils.adjustThumbnailUrl, while the viewer opened from
			// onClick receives the raw picture URL.
			String imageUrl = WebUtils.adjustThumbnailUrl(broadcast.getPictureUrl(), 3);

			// Pictures use the value 0 in both loadImageInto and PictureLoadTask, while portraits
			// use 1.
			if (!ImageFiles.loadImageInto(imageUrl, 0,
					R.drawable.preview_pic_loading, pic1)) {
				new PictureLoadTask(0, this)
				.execute(imageUrl);
			}
			// The listener is set only when a picture exists. A hidden pic1 may keep an earlier
			// listener, but a GONE view receives no clicks.
			pic1.setOnClickListener(this);
		} else {
			// Without a picture, nothing is loaded and pic1 takes no space.
			pic1.setVisibility(View.GONE);
		}

		// The forwarded source block is shown only for a positive source id. Text and picture
		// inside it are each hidden when empty.
		if (broadcast.getRepostId() > 0) {
			subLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(broadcast.getRepostContent())) {
				subContent.setVisibility(View.VISIBLE);
				subContent.setText(TextHelper.highlightText(context,
						broadcast.getRepostContent()));
			} else {
				subContent.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(broadcast.getRepostPictureUrl())) {
				pic2.setVisibility(View.VISIBLE);
				// The forwarded picture is requested by its raw URL. onImageLoaded matches this
				// same URL when the fetch completes.
				if (!ImageFiles.loadImageInto(broadcast.getRepostPictureUrl(),
						0,
						R.drawable.preview_pic_loading, pic2)) {
					new PictureLoadTask(0, this)
					.execute(broadcast.getRepostPictureUrl());
				}
				pic2.setOnClickListener(this);
			} else {
				pic2.setVisibility(View.GONE);
			}
		} else {
			subLayout.setVisibility(View.GONE);
		}

		// A count of zero or less hides both the icon and the number.
		if (broadcast.getCommentCount() > 0) {
			commentPic.setVisibility(View.VISIBLE);
			commentCount.setVisibility(View.VISIBLE);
			commentCount.setText(String.valueOf(broadcast.getCommentCount()));
		} else {
			commentPic.setVisibility(View.GONE);
			commentCount.setVisibility(View.GONE);
		}
	}

	/**
	 * A null URL is ignored. Otherwise url and gender are stored first, so onImageLoaded can match
	 * and fall back even when the user's own broadcast returns early.
	 */
	public void loadPortrait(String url, int gender) {
		if (url != null) {
			portraitUrl = url;
			this.gender = gender;
			if (broadcast.getUserId() == TaltanorApplication.currentUser.getRegisterTime()) {
				// 自己的广播不显示头像
				return;
			}

			// The placeholder here is always the generic portrait, whatever the gender. The gender
			// fallback only applies when a fetched bitmap comes back null in onImageLoaded.
			if (!ImageFiles.loadImageInto(portraitUrl,
					1, R.drawable.portrait, portrait)) {
				new PictureLoadTask(1, this)
				.execute(portraitUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == portrait) {
			// 打开个人信息页面
			Intent intent = new Intent(context, UserInfoUI.class);
			// The profile is opened with the author of the broadcast this view currently shows.
			intent.putExtra("uid", broadcast.getUserId());
			intent.putExtra("username", broadcast.getUserName());
			context.startActivity(intent);
		} else if (v == pic1) {
			ImageViewerDialog imageDialog = new ImageViewerDialog(
					context, broadcast.getPictureUrl(), 3);
			imageDialog.setCanceledOnTouchOutside(true);
			imageDialog.show();
		} else if (v == pic2) {
			ImageViewerDialog imageDialog = new ImageViewerDialog(
					context, broadcast.getRepostPictureUrl(), 2);
			imageDialog.setCanceledOnTouchOutside(true);
			imageDialog.show();
		}
	}

	/**
	 * Same rule as the comment row: portrait touches pass through, and touches left of
	 * rightLayout's left edge are consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == portrait) {
			return false;
		}

		// For example, with rightLayout's left at 120, a touch at x 200 passes through and a touch
		// at x 80 is consumed. A touch exactly at 120 is also consumed, because the comparison is
		// strict.
		if (rightLayout.getLeft() < event.getX()) {
			return false;
		}

		return true;
	}
}
