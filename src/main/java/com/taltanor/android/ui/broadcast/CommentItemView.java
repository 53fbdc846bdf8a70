/*
 * Draws one comment as a chat-style row. The constructor inflates the layout and caches its child
 * views once. bind then fills those views for a given comment, so the adapter can rebind a
 * recycled row instead of building a new one. The current user's own comments sit on the right
 * with no portrait. Other comments sit on the left with a portrait, taken from ImageFiles or
 * fetched by a PictureLoadTask that reports back through onImageLoaded. In delete mode a check
 * icon is shown, and its state comes from the detail screen's selected ids.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.wwwAPI.types.Comment;

public final class CommentItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
		ImageLoadCallback {
	
	/**
	 * Replaced on every bind. onImageLoaded and onClick read it to match late images and to fill
	 * intents.
	 */
	private Comment comment;
	private Context context;
	private FrameLayout portraitLayout;
	private ImageView portrait;
	private ImageView deleteIcon;
	private LinearLayout rightLayout;
	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	private LinearLayout broadcastLayout;
	private TextView userName;
	private TextView date;
	private TextView rightUserName;
	private TextView rightDate;
	private TextView commentId;
	private TextView content;
	private ImageView portraitVip;
	
	/**
	 * Holds the last value passed to the constructor or to bind, and decides whether the delete
	 * icon is shown.
	 */
	private boolean deleteMode = false;
	/**
	 * Flipped only by a click on the delete icon. bind never resets it, and it is kept apart from
	 * the icon's "0"/"1" tag that ItemSelectListener reads.
	 */
	private boolean selected = false;

	/** Constructor */
	public CommentItemView(Context context, Comment comment, boolean deleteMode) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.comment_list_item, this);
		
		portraitLayout = (FrameLayout) findViewById(R.id.lyItemPortrait);
		portraitLayout.setVisibility(View.VISIBLE);
		
		portrait = (ImageView) findViewById(R.id.ivItemPortrait);
		portrait.setOnClickListener(this);
		portraitVip = (ImageView) findViewById(R.id.ivItemPortraitV);
		deleteIcon = (ImageView) findViewById(R.id.ivDelete);
		commentId = (TextView) findViewById(R.id.tv_plid);
		rightLayout = (LinearLayout) findViewById(R.id.lyRightLayout);
		topLeftLayout = (LinearLayout) findViewById(R.id.llTopLeftLayout);
		userName = (TextView) findViewById(R.id.tvUserName);
		date = (TextView) findViewById(R.id.tvItemDate);
		topRightLayout = (LinearLayout) findViewById(R.id.llTopRightLayout);
		rightUserName = (TextView) findViewById(R.id.tvRightUserName);
		rightDate = (TextView) findViewById(R.id.tvRightItemDate);
		broadcastLayout = (LinearLayout) findViewById(R.id.llBroadcast);
		content = (TextView) findViewById(R.id.tvItemContent);
		
		this.deleteMode = deleteMode;
		// bind uses every view looked up above, so it must run after them.
		bind(comment, deleteMode);
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		// The url argument is compared with the MD5 of the current comment's portrait url. An
		// image that arrives after the row was rebound to another comment therefore no longer
		// matches and is dropped.
		if (url.equals(Md5Util.md5(comment.getPortraitUrl()))) {
			
			// A null bitmap leaves the placeholder that bind set.
			if (bitmap != null) {
				portrait.setImageBitmap(bitmap);
			}
		}
	}
	
	/** 绑定<code>comment_list_item.xml</code>控件和数据 */
	public void bind(Comment comment, boolean deleteMode) {
		this.deleteMode = deleteMode;
		
		// This hidden id text is what ItemSelectListener parses as a Long to add the comment to,
		// or remove it from, selectedIds.
		commentId.setText(String.valueOf(comment.getId()));
		
		if (this.deleteMode) {
			deleteIcon.setVisibility(View.VISIBLE);
		} else {
			deleteIcon.setVisibility(View.GONE);
		}
		
		// Set on every bind from the detail screen's chosen ids, so a rebound or recycled row shows
		// its own comment's checkmark.
		boolean chosen = context instanceof DetailUI2 && ((DetailUI2) context).selectedIds.contains(comment.getId());
		// The "1"/"0" tag mirrors the icon. Setting both on every bind keeps a recycled row from
		// showing the previous comment's state.
		deleteIcon.setImageResource(chosen ? R.drawable.selected : R.drawable.unselected);
		deleteIcon.setTag(chosen ? "1" : "0");
		
		this.comment = comment;
		
		// msgType 2 is chosen when currentUser.getRegisterTime() equals the comment's user id, and
		// 1 otherwise. It picks the row's side and which name and date views get text.
		int msgType = 1;
		if (TaltanorApplication.currentUser.getRegisterTime() == comment.getUserId()) {
			msgType = 2;
		} else {
			msgType = 1;
		}
		
		// Own comment: the portrait is hidden, the vLeft spacer is shown, and the content is
		// pushed right on the right-hand bubble background.
		if (msgType == 2) {
			// 是自己发表的评论
			portraitLayout.setVisibility(View.GONE);
			rightLayout.setGravity(Gravity.RIGHT);
			findViewById(R.id.vLeft).setVisibility(View.VISIBLE);
			topRightLayout.setVisibility(View.VISIBLE);
			topLeftLayout.setVisibility(View.GONE);
			broadcastLayout.setGravity(Gravity.RIGHT);
			broadcastLayout.setBackgroundResource(R.drawable.chat_right_bg);
			
		} else {
			portraitLayout.setVisibility(View.VISIBLE);
			portrait.setVisibility(View.VISIBLE);
			rightLayout.setGravity(Gravity.LEFT);
			findViewById(R.id.vLeft).setVisibility(View.GONE);
			topLeftLayout.setVisibility(View.VISIBLE);
			topRightLayout.setVisibility(View.GONE);
			broadcastLayout.setGravity(Gravity.LEFT);
			broadcastLayout.setBackgroundResource(R.drawable.chat_left_bg);

			// An empty or null url shows a placeholder chosen by gender: 1 shows the boy image, 2
			// the girl image, and any other value the generic portrait.
			if (TextUtils.isEmpty(this.comment.getPortraitUrl())) {
				// 评论人的头像地址为空，根据性别，显示对应的头像。
				if (this.comment.getGender() == 1) {
					portrait.setImageResource(R.drawable.blank_boy);
				} else if (this.comment.getGender() == 2) {
					portrait.setImageResource(R.drawable.blank_girl);
				} else {				
					portrait.setImageResource(R.drawable.portrait);
				}
			} else {
				// 根据头像的Url，加载头像
				if (this.comment.getGender() == 1) {
					// The gender placeholder is passed along with the url. When loadImageInto
					// returns false, a PictureLoadTask is started with this view as its callback,
					// and onImageLoaded later sets the bitmap.
					if (!ImageFiles.loadImageInto(comment.getPortraitUrl(), 1, R.drawable.blank_boy, portrait)) {
						new PictureLoadTask(1, this)
						.execute(this.comment.getPortraitUrl());
					}
				} else if (this.comment.getGender() == 2) {
					if (!ImageFiles.loadImageInto(comment.getPortraitUrl(), 1, R.drawable.blank_girl, portrait)) {
						new PictureLoadTask(1, this)
						.execute(this.comment.getPortraitUrl());
					}
				} else {				
					if (!ImageFiles.loadImageInto(comment.getPortraitUrl(), 1, R.drawable.portrait, portrait)) {
						new PictureLoadTask(1, this)
						.execute(this.comment.getPortraitUrl());
					}
				}
			}
		}
		
		// Only the name and date views on the chosen side get text. The other side keeps whatever
		// it held before but stays hidden.
		if (msgType == 1) {
			// 是别人发表的评论
			userName.setText(this.comment.getUserName());
			date.setText(TimeUtil.formatDateTime(this.comment.getCreateTime()));
		} else {
			rightUserName.setText(this.comment.getUserName());
			rightDate.setText(TimeUtil.formatDateTime(this.comment.getCreateTime()));
		}
		
		// Each "//" in the content is replaced by a space and "name : " is put in front. For
		// example, user Ann with content "hi//there" gives "Ann : hi there" before highlighting.
		content.setText(TextHelper.highlightText(context, comment.getUserName() + " " + ":" + " " + comment.getContent().replace("//", " ")));
	}
	
	@Override
	public void onClick(View v) {
		// The profile intent carries the same uid and username extras as the dialog's profile
		// action.
		if (v == portrait) {
			// 打开个人信息页面
			Intent intent = new Intent(context, UserInfoUI.class);
			intent.putExtra("uid", comment.getUserId());
			intent.putExtra("username", comment.getUserName());
			context.startActivity(intent);
		} else if (v == deleteIcon) {
			// The icon is chosen from the selected field alone, not from the tag.
			if (!selected) {
				deleteIcon.setImageResource(R.drawable.selected);
			} else {
				deleteIcon.setImageResource(R.drawable.unselected);
			}
			
			selected = !selected;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false passes the touch on. That happens for the portrait and for any x to the
		// right of rightLayout's left edge. Every other touch is consumed.
		if (v == portrait) {
			return false;
		}
		
		if (rightLayout.getLeft() < event.getX()) {
			return false;
		}
		
		return true;
	}
}
