/*
 * Row view for one UserInfo in a user list: portrait, name, a shortened name tag and an optional
 * action button. bind fills the views and is called again when the row is recycled; a portrait
 * missing from the cache is fetched by a PictureLoadTask that calls back onImageLoaded. A click on
 * the button starts an AttendTask with this view as its listener, and onActionDone forwards the
 * result to the ActionResultCallback given to the constructor.
 */
package com.taltanor.android.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.ui.callback.ActionResultListener;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.UserInfo;

public final class UserListItemView extends RelativeLayout implements
		View.OnClickListener, ImageLoadCallback, ActionResultListener {

	/**
	 * The currently bound user; onImageLoaded compares against it.
	 */
	UserInfo userInfo;
	private Context context;
	private ActionResultCallback callback;
	private FrameLayout portraitLayout;
	private RelativeLayout contentLayout;
	private ImageView portraitView;
	private ImageView vipIconView;
	private TextView nameView;
	private TextView contentView;
	private Button attendButton;
	RemoveFromBlacklistTask removeTask;
	private AttendTask attendTask;
	private boolean attending = false;
	boolean loaded = false;

	public UserListItemView(Context context, UserInfo userInfo,
			boolean showAction, ActionResultCallback callback, int listMode) {
		super(context);

		this.context = context;
		this.callback = callback;

		// Inflate layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this RelativeLayout, so
		// the findViewById calls below search it.
		inflater.inflate(R.layout.user_list_item, this);

		this.portraitLayout = (FrameLayout) this
				.findViewById(R.id.lyItemPortrait);
		this.contentLayout = (RelativeLayout) this
				.findViewById(R.id.rlItemContent);
		this.portraitView = (ImageView) this.findViewById(R.id.ivItemPortrait);
		this.vipIconView = (ImageView) this.findViewById(R.id.ivItemPortraitV);
		this.nameView = (TextView) this.findViewById(R.id.tvUserName);
		this.contentView = (TextView) this.findViewById(R.id.tvItemContent);
		this.attendButton = (Button) this.findViewById(R.id.btnAttend);


		bind(userInfo, showAction, listMode);
	}

	@Override
	public final void onActionDone(long userId, boolean succ, Exception error) {
		// The succ flag is dropped; the callback sees only the user id and the error.
		this.callback.onActionResult(userId, error);
	}

	@Override
	public final void onImageLoaded(Bitmap image, String key) {
		// Results are keyed by the MD5 of the head image string; a late result for a user this
		// recycled row no longer shows fails the comparison and is dropped, as is a null bitmap.
		if (key
				.equals(Md5Util.md5(userInfo
						.getHeadImage()))) {

			if (image != null) {
				this.portraitView.setImageBitmap(image);
			}
		}
	}

	public final void bind(UserInfo userInfo, boolean showAction,int listMode) {
		this.userInfo = userInfo;

		if (!TextUtils.isEmpty(userInfo
				.getHeadImage())) {
			// getHeight() of 1 picks blank_boy as placeholder and any other value blank_girl; the
			// cache lookup fills portraitView directly and a false return starts a download.
			if (this.userInfo.getHeight() == 1) {

				boolean result = ImageFiles.loadImageInto(
						this.userInfo.getHeadImage(),
						1, R.drawable.blank_boy,
						this.portraitView);

				if (!result) {

					new PictureLoadTask(1, this)
							.execute(new String[] { this.userInfo.getHeadImage() });
				}
			} else {
				boolean result = ImageFiles.loadImageInto(
						this.userInfo.getHeadImage(),
						1, R.drawable.blank_girl,
						this.portraitView);

				if (!result) {

					new PictureLoadTask(1, this)
							.execute(new String[] { this.userInfo.getHeadImage() });
				}
			}
		} else {

			// With no head image the same getHeight() rule picks a static placeholder.
			if (this.userInfo.getHeight() == 1) {

				this.portraitView.setImageResource(R.drawable.blank_boy);
			} else {

				this.portraitView.setImageResource(R.drawable.blank_girl);
			}
		}

		this.contentLayout.setVisibility(View.VISIBLE);
		this.nameView.setText(this.userInfo.getRealName());

		TextHelper
				.highlightText(context, this.userInfo.getNameTag());

		String contentStr = "";
		// Name tags longer than 8 characters are cut: "abcdefghij" shows as "abcdefgh...".
		if (this.userInfo
				.getNameTag()
				.length() > 8) {

			// Cut signature text
			contentStr = this.userInfo.getNameTag()
					.substring(0, 8).concat(
							"...");
		} else {

			contentStr = this.userInfo
					.getNameTag();
		}

		this.contentView.setText(TextHelper.highlightText(context,
				contentStr));

		// Show attend button; don't show it for current user
		if (this.userInfo
				.getRegisterTime() != TaltanorApplication.currentUser
				.getRegisterTime() && showAction) {

			this.attendButton
					.setVisibility(View.VISIBLE);


			// Weights 1 and 0 get the cancel style and text, -1 the attend style; any other weight
			// leaves the button's earlier look and listener in place.
			if (this.userInfo.getWeight() == 1) {
				this.attendButton
						.setBackgroundResource(R.drawable.btn_unattention_nor);
				this.attendButton.setTextColor(context.getResources().getColor(R.color.cancelattendcolor));
				this.attendButton.setText(R.string.user_delattention);
				this.attendButton.setOnClickListener(this);
				this.attendButton.setTag(this.userInfo);
			} else if (this.userInfo.getWeight() == -1) {
				this.attendButton
						.setBackgroundResource(R.drawable.btn_attention_nor);
				this.attendButton.setText(R.string.attend);
				this.attendButton.setTextColor(context.getResources().getColor(R.color.white));
				this.attendButton.setOnClickListener(this);
				this.attendButton.setTag(this.userInfo);
			} else if (this.userInfo.getWeight() == 0) {
				this.attendButton
						.setBackgroundResource(R.drawable.btn_unattention_nor);
				this.attendButton.setText(R.string.user_delattention);
				this.attendButton.setTextColor(context.getResources().getColor(R.color.cancelattendcolor));
				this.attendButton.setOnClickListener(this);
				this.attendButton.setTag(this.userInfo);
			}
			// Mode 3 keeps the weight-based background but replaces text and click listener, so
			// clicks go to RemoveFromBlacklistClickListener instead of onClick.
			if(listMode == 3){
				this.attendButton.setText(R.string.moveout_blacklist);
				this.attendButton.setOnClickListener(new RemoveFromBlacklistClickListener(this));
			}
		} else {

			this.attendButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == this.attendButton) {

			// The tag set in bind is the bound UserInfo, read back here.
			final UserInfo userInfo = (UserInfo) v
					.getTag();
			long userId = userInfo.getRegisterTime();
			if (userId > 0) {
				// Ids of 0 or less do nothing; otherwise the button is made unclickable before the
				// task starts.
				this.attendButton.setClickable(false);
				// Weight -1 sends weight 1, so AttendTask calls addFriend with an empty name tag;
				// weights 1 and 0 send weight 0, so it calls approveFriend.
				if (userInfo.getWeight() == -1) {

					final UserInfo user = new UserInfo();
					user.setRegisterTime(userId);
					user.setNameTag("");
					user.setWeight(1);

					// Cancel existing task
					if (this.attending) {
						this.attendTask.cancel(true);
					}

					this.attendTask = new AttendTask(this);
					this.attendTask.execute(new UserInfo[] { user });
				} else if (userInfo.getWeight() == 1
						|| userInfo.getWeight() == 0) {

					if (this.attending) {
						this.attendTask.cancel(true);
					}

					this.attendTask = new AttendTask(this);

					final UserInfo user = new UserInfo();
					user.setRegisterTime(userId);
					user.setWeight(0);
					this.attendTask
							.execute(new UserInfo[] { user });
				}
			}
		}
	}
}
