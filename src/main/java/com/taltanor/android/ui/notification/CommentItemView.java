/*
 * Builds one row of the comment list from a CommentMessage2. The constructor inflates the row
 * layout, finds its child views once, then calls bind, which fills them and can be called again to
 * reuse the row for another comment. Images that ImageFiles can place at once are set directly;
 * the rest are fetched by a PictureLoadTask, which calls back onImageLoaded, where the hashed URL
 * picks the target view. Clicks open a user page or an image viewer based on the comment last
 * passed to bind.
 */
package com.taltanor.android.ui.notification;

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
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.util.WebUtils;

public final class CommentItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ImageLoadCallback {

	private Context context;

	// 头像布局
	private FrameLayout portraitFrame;

	// 头像
	private ImageView portrait;

	// v标识
	private ImageView verifiedBadge;

	// 右边布局
	private LinearLayout rightLayout;
	private LinearLayout contentLayout;

	// 用户名
	private TextView nameView;

	// 未读标志
	private TextView unreadBadge;

	// 内容
	private TextView contentView;

	// 图片
	// 如果有图片，显示这个IMAGEVIEW
	private ImageView picView;
	// 照片头像
	private ImageView repostPortrait;
	// 地点
	private TextView viaView;
	// 转发主体
	private LinearLayout subLayout;
	// 转发内容
	private TextView subContentView;
	// 日期
	private TextView dateView;

	/**
	 * The comment last passed to bind, which onImageLoaded and onClick both read; an image that
	 * arrives after a rebind is compared with the new comment's URLs and dropped if it matches
	 * none of them.
	 */
	private CommentMessage2 comment;

	public CommentItemView(final Context context, final CommentMessage2 comment) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.commentmessage_list_item2, this);
		portraitFrame = (FrameLayout) this.findViewById(R.id.lyItemPortrait);
		portrait = (ImageView) this.findViewById(R.id.ivItemPortrait);
		verifiedBadge = (ImageView) this.findViewById(R.id.ivItemPortraitV);
		repostPortrait = (ImageView) this.findViewById(R.id.ivCommentItemPortrait);
		rightLayout = (LinearLayout) this.findViewById(R.id.lyRightLayout);
		contentLayout = (LinearLayout) this.findViewById(R.id.lyItemContent);
		nameView = (TextView) this.findViewById(R.id.tvItemName);
		unreadBadge = (TextView) this.findViewById(R.id.tvNoReadShuoshuoNum);
		contentView = (TextView) this.findViewById(R.id.tvItemContent);
		picView = (ImageView) this.findViewById(R.id.tweet_upload_pic1);
		viaView = (TextView) this.findViewById(R.id.tweet_via);
		subLayout = (LinearLayout) this.findViewById(R.id.subLayout);
		subContentView = (TextView) this.findViewById(R.id.tvItemSubContent);
		dateView = (TextView) this.findViewById(R.id.tvCommentItemDate);

		bind(comment);
	}

	@Override
	public final void onImageLoaded(final Bitmap bitmap, final String url) {
		// The loader reports the MD5 of the requested URL, so it is matched against the hash of
		// each URL bind() loads: the author's portrait, the picture and the repost portrait.
		if (url.equals(Md5Util.md5(comment.getPortrait()))) {
			// A null bitmap leaves the placeholder or earlier image in place.
			if (null != bitmap) {
				portrait.setImageBitmap(bitmap);
			}
		} else if (!TextUtils.isEmpty(comment.getPicture()) && url.equals(Md5Util.md5(WebUtils.adjustThumbnailUrl(comment.getPicture(), 3)))) {
			if (null != bitmap) {
				picView.setImageBitmap(bitmap);
			}
		} else if (null != comment.getLastComment() && url.equals(Md5Util.md5(comment.getLastComment().getPortraitUrl()))) {
			if (null != bitmap) {
				repostPortrait.setImageBitmap(bitmap);
			}
		}
	}

	public final void bind(final CommentMessage2 comment) {
		this.comment = comment;

		// 如果有头像，加载头像
		portraitFrame.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(comment.getPortrait())) {
			// When loadImageInto returns false, a background task is started with this view as the
			// callback; the same mode number, 1 for portraits, goes to both calls.
			boolean isload = ImageFiles.loadImageInto(comment.getPortrait(), 1, R.drawable.portrait, portrait);
			if (!isload) {
				PictureLoadTask imgLoadTask = new PictureLoadTask(1, CommentItemView.this);
				imgLoadTask.execute(new String[] { comment.getPortrait() });
			}
		} else {
			// With no portrait URL, the default drawable replaces any image left from an earlier
			// comment.
			portrait.setImageResource(R.drawable.portrait);
		}
		// 设置事件监听对象
		portrait.setOnClickListener(this);

		nameView.setText(comment.getUserName());

		// A count of 5 shows the badge with the text "5"; zero or a negative count hides it with
		// GONE, so it takes no space.
		if (comment.getUnreadCount() > 0) {
			unreadBadge.setVisibility(View.VISIBLE);
			unreadBadge.setText(String.valueOf(comment.getUnreadCount()));
		} else {
			unreadBadge.setVisibility(View.GONE);
		}

		if (null != comment.getContent()) {
			if (!TextUtils.isEmpty(comment.getContent())) {

				// 设置为自己加入的评论
				String text = comment.getContent().replace("//", "");
				if (TextUtils.isEmpty(comment.getPlaceName())) {
					contentView.setText(TextHelper.highlightText(context, text));
				} else {
					// With a place, the highlighted text ends in two spaces and an @-tag, for
					// example "hello  @Park".
					contentView.setText(TextHelper.highlightText(context, text + " " + " @" + comment.getPlaceName()));
				}

			}
		}

		// 如果有图片，加载图片
		if (!TextUtils.isEmpty(comment.getPicture())) {
			picView.setVisibility(View.VISIBLE);
			// The same thumbnail URL is used for the cache lookup and for the download, and
			// onImageLoaded rebuilds it to recognise the result.
			String url = WebUtils.adjustThumbnailUrl(comment.getPicture(), 3);
			boolean isload = ImageFiles.loadImageInto(url, 0, R.drawable.preview_pic_loading, picView);
			if (!isload) {
				PictureLoadTask imgLoadTask = new PictureLoadTask(0, CommentItemView.this);
				imgLoadTask.execute(new String[] { url });
			}

			// 设置事件监听对象
			picView.setOnClickListener(this);
		} else {
			// With no picture, the image view is removed from the layout.
			picView.setVisibility(View.GONE);
		}

		// Without a source comment the repost part is cleared, as on a new row.
		if (null != comment.getLastComment()) {

			if (!TextUtils.isEmpty(comment.getLastComment().getPortraitUrl())) {
				boolean isload = ImageFiles.loadImageInto(comment.getLastComment().getPortraitUrl(), 1, R.drawable.portrait,
						repostPortrait);
				if (!isload) {
					PictureLoadTask imgLoadTask = new PictureLoadTask(1, CommentItemView.this);
					imgLoadTask.execute(new String[] { comment.getLastComment().getPortraitUrl() });
				}
			} else {
				// An empty source portrait URL clears the image instead of showing the default
				// drawable.
				repostPortrait.setImageDrawable(null);
			}

			// 设置事件监听对象
			repostPortrait.setOnClickListener(this);

			// 增加字体效果
			subContentView.setText(TextHelper.highlightText(context,
					comment.getLastComment().getUserName() + ":" + comment.getLastComment().getContent()));
			// The date shown is the source comment's creation time, formatted by
			// TimeUtil.formatRelativeTime.
			dateView.setText(TimeUtil.formatRelativeTime(context.getResources(), comment.getLastComment().getCreateTime()));

		} else {
			repostPortrait.setImageDrawable(null);
			subContentView.setText("");
			dateView.setText("");
		}
	}

	/**
	 * Consumes a touch only when the view is not the portrait and the touch lands left of
	 * rightLayout's left edge. For example, with rightLayout starting at x 80, a touch at x 40
	 * returns true and one at x 120 returns false, so it passes on.
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean ret = false;
		if (v == portrait) {
			ret = false;
		} else {

			if (rightLayout.getLeft() < event.getX()) {
				ret = false;
			} else {
				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Chooses the action by which child view was clicked; every branch reads the currently bound
	 * comment.
	 */
	@Override
	public final void onClick(final View v) {

		if (v == picView) {
			// 查看大图片
			ImageViewerDialog dialog = new ImageViewerDialog(context, comment.getPicture(), 3);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (v == viaView) {
			// 转到地点页面

			Intent intent2 = new Intent(this.context, PlaceUI.class);
			intent2.putExtra("placeid", comment.getPlaceId());
			intent2.putExtra("placename", comment.getPlaceName());
			context.startActivity(intent2);

		} else if (v == unreadBadge) {
			return;
		} else if (v == portrait) {
			// 转到用户个人页面

			Intent intent = new Intent(this.context, UserInfoUI.class);
			intent.putExtra("uid", comment.getUid());
			intent.putExtra("username", comment.getUserName());
			context.startActivity(intent);
		} else if (v == repostPortrait) {
			// 原始用户信息
			Intent intent = new Intent(this.context, UserInfoUI.class);
			// The source commenter's page is opened from the lastComment user id.
			intent.putExtra("uid", comment.getLastComment().getUserId());
			intent.putExtra("username", comment.getLastComment().getUserId());
			context.startActivity(intent);
		}
	}
}
