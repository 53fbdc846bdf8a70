/*
 * Shows the current user's profile, taken from TaltanorApplication.currentUser in onCreate and
 * written into the views by bindInfo on every onResume. refreshUserInfo starts LoadUserInfoTask,
 * and its result comes back through onUserInfoLoaded. That method stores the result, saves it
 * through DatabaseManager and binds the views again. Taps on the count rows open other screens
 * with the user's "uid" and "username" extras. Editing the self introduction returns with request
 * code 12, which reloads the user from the database. The back key shows an exit confirmation
 * instead of closing.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.broadcast.ListOfUserUI;
import com.taltanor.android.ui.callback.UserInfoListener;
import com.taltanor.android.ui.place.ConcernListUI;
import com.taltanor.android.ui.place.OccupyListUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * 类描述：显示个人信息界面
 */
public class MyInfoActivity extends TaltanorSingleActivity implements
		View.OnClickListener, ImageLoadCallback, UserInfoListener {

	private ImageView portrait, sinaIcon, renrenIcon;
	private RelativeLayout selfIntroLayout, attentionPlaceLayout,
			userInfoLayout;
	private LinearLayout broadcastLayout, landlordFansLayout, friendLayout,
			personalInfoLayout;
	private TextView attentionPlaceCount, broadcastCount, landlordFansCount,
			landlordFansNew, friendCount, nickName, spaceNoteLabel,
			spaceNoteContent, sexView, birthdayView, qqView, msnView,
			telephoneView;

	/**
	 * Replaced on each refresh; loadingInfo is true from refreshUserInfo until onUserInfoLoaded.
	 */
	LoadUserInfoTask infoTask;
	UserInfo userInfo;

	boolean loadingInfo;

	/**
	 * Needs userInfo to be non-null; a level of 1 picks the boy placeholder and the male sex
	 * label, and any other level picks the girl placeholder and the female label.
	 */
	private void bindInfo() {
		addHeaderButton(R.drawable.title_reload,
				getString(R.string.item_refresh),
				getString(R.string.item_refresh), new MyInfoClickListener(this));

		if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
			// When loadImageInto returns false, a PictureLoadTask fetches the head image and hands
			// it to onImageLoaded. The portrait opens the viewer only when a head image is set.
			if (userInfo.getLevel() == 1 ? !ImageFiles.loadImageInto(
					userInfo.getHeadImage(), 1, R.drawable.blank_boy, portrait)
					: !ImageFiles.loadImageInto(userInfo.getHeadImage(), 1,
							R.drawable.blank_girl, portrait)) {
				new PictureLoadTask(1, this)
						.execute(userInfo.getHeadImage());
			}

			portrait.setOnClickListener(this);
		} else {
			if (userInfo.getLevel() == 1)
				portrait.setImageResource(R.drawable.blank_boy);
			else
				portrait.setImageResource(R.drawable.blank_girl);
		}
		nickName.setText(userInfo.getRealName());
		// The icons follow substrings of getProvince(): "sina,renren" shows
		// both, a value with neither word shows none.
		sinaIcon.setVisibility(userInfo.getProvince().indexOf("sina") != -1 ? View.VISIBLE
				: View.GONE);
		sinaIcon.setOnClickListener(this);
		renrenIcon.setVisibility(userInfo.getProvince().indexOf("renren") != -1 ? View.VISIBLE
				: View.GONE);
		renrenIcon.setOnClickListener(this);
		// An empty name tag shows a placeholder string; otherwise the tag is styled by
		// TextHelper.highlightText.
		if (!TextUtils.isEmpty(userInfo.getNameTag())) {
			spaceNoteContent.setText(TextHelper.highlightText(this,
					userInfo.getNameTag()));
		} else
			spaceNoteContent.setText(R.string.myinfo_spacenote_empty);
		// The counts come from getVisitCount, getFollowCount and getShareCount in that order, as
		// the code reads, not from the names of the views.
		attentionPlaceCount.setText(String.valueOf(userInfo.getVisitCount()));
		broadcastCount.setText(String.valueOf(userInfo.getFollowCount()));
		landlordFansCount.setText(String.valueOf(userInfo.getShareCount()));
		// The badge reads rating slot 5 of currentUser, not userInfo: a value of 3 shows "(+3)",
		// and 0 or below hides it.
		if (TaltanorApplication.currentUser.getRating(5) > 0) {
			landlordFansNew.setVisibility(View.VISIBLE);
			landlordFansNew.setText("(+" + TaltanorApplication.currentUser.getRating(5)
					+ ")");
		} else {
			landlordFansNew.setVisibility(View.GONE);
		}
		friendCount.setText(String.valueOf(userInfo.getFriendCount()));
		if (userInfo.getLevel() == 1)
			sexView.setText(getString(R.string.userdetail_sex,
					getString(R.string.male)));
		else
			sexView.setText(getString(R.string.userdetail_sex,
					getString(R.string.female)));

		// 仅显示已填写的资料内容
		if (!TextUtils.isEmpty(userInfo.getZipCode())) {
			birthdayView.setVisibility(View.VISIBLE);
			birthdayView.setText(getString(R.string.userdetail_date,
					userInfo.getZipCode()));
		} else {
			birthdayView.setVisibility(View.GONE);
		}

		// The QQ, MSN and telephone rows show getCity, getDistrict and getStreet, and the birthday
		// row above shows getZipCode.
		if (!TextUtils.isEmpty(userInfo.getCity())) {
			qqView.setVisibility(View.VISIBLE);
			qqView.setText(getString(R.string.userdetail_qq,
					userInfo.getCity()));
		} else {
			qqView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(userInfo.getDistrict())) {
			msnView.setVisibility(View.VISIBLE);
			msnView.setText(getString(R.string.userdetail_msn,
					userInfo.getDistrict()));
		} else {
			msnView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(userInfo.getStreet())) {
			telephoneView.setVisibility(View.VISIBLE);
			telephoneView.setText(getString(R.string.userdetail_telephone,
					userInfo.getStreet()));
		} else {
			telephoneView.setVisibility(View.GONE);
		}
	}

	// 重新从服务器加载用户信息
	final void refreshUserInfo() {
		// The loading dialog is hidden again in onUserInfoLoaded. A task still running is
		// cancelled first, so only the newest request is in flight.
		showLoadingDialog();
		if (loadingInfo) {
			infoTask.cancel(true);
		}
		infoTask = new LoadUserInfoTask(this);
		infoTask.execute(userInfo.getRegisterTime());
		loadingInfo = true;
	}

	// 异步下载图片的网络请求回调。
	@Override
	public final void onImageLoaded(Bitmap image, String url) {
		// The url argument is compared with the MD5 of the current head image address, so a bitmap
		// for an older address, or a null bitmap, is dropped.
		if (url.equals(Md5Util.md5(userInfo.getHeadImage())) && null != image) {
			portrait.setImageBitmap(image);
		}
	}

	@Override
	public final void onUserInfoLoaded(UserInfo userInfo, Exception exception) {
		hideLoadingDialog();
		loadingInfo = false;
		if (exception != null) {
			NotificationsUtil.showErrorToast(this, exception);
		}
		if (userInfo != null) {
			this.userInfo = userInfo;
			DatabaseManager.updateUserInfo(userInfo);
		}

		bindInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 12 is the self-introduction edit and is handled whatever the resultCode. The user
		// is reloaded from the database with rating slots 0 to 5 copied from the in-memory user,
		// and then replaces both currentUser and userInfo. Android calls onResume after this,
		// which binds the new data.
		switch (requestCode) {
		case 12:
			UserInfo info = DatabaseManager.loadUserInfo();
			for (int i = 0; i < 6; i++)
				info.setRatingAt(i,
						TaltanorApplication.currentUser.getRating(i));
			TaltanorApplication.currentUser = info;
			userInfo = TaltanorApplication.currentUser;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Views are matched by identity against the fields set up in onCreate.
		if (v == attentionPlaceLayout) {
			intent = new Intent(this, ConcernListUI.class);
			intent.putExtra("uid", userInfo.getRegisterTime());
			intent.putExtra("username", userInfo.getRealName());
			startActivity(intent);
		} else if (v == broadcastLayout) {
			intent = new Intent(this, ListOfUserUI.class);
			intent.putExtra("uid", userInfo.getRegisterTime());
			intent.putExtra("username", userInfo.getRealName());
			startActivity(intent);
		} else if (v == landlordFansLayout) {
			intent = new Intent(this, OccupyListUI.class);
			intent.putExtra("uid", userInfo.getRegisterTime());
			intent.putExtra("username", userInfo.getRealName());
			startActivity(intent);
		} else if (v == friendLayout) {
			intent = new Intent(this, FriendsListUI.class);
			intent.putExtra("uid", userInfo.getRegisterTime());
			intent.putExtra("username", userInfo.getRealName());
			startActivity(intent);
		} else if (v == portrait) {
			// The viewer address is built from getRegisterTime, getAge and 1.
			ImageViewerDialog imageViewerDialog = new ImageViewerDialog(this,
					WebUtils.buildAvatarUrl(userInfo.getRegisterTime(),
							userInfo.getAge(), 1));
			imageViewerDialog.setCanceledOnTouchOutside(true);
			imageViewerDialog.show();
		} else if (v == selfIntroLayout) {

			// Request code 12 here must match the case in onActivityResult.
			startActivityForResult(
					new Intent(MyInfoActivity.this, EditUserNoteUI.class), 12);

		}

		else if (v == userInfoLayout) {
			// Toggles the details panel; the arrow then points down while the panel is open.
			if (personalInfoLayout.getVisibility() == View.VISIBLE) {
				personalInfoLayout.setVisibility(View.GONE);
			} else
				personalInfoLayout.setVisibility(View.VISIBLE);
			if (personalInfoLayout.getVisibility() == View.VISIBLE)
				((ImageView) findViewById(R.id.arrow))
						.setImageResource(R.drawable.triangle_down);
			else
				((ImageView) findViewById(R.id.arrow))
						.setImageResource(R.drawable.triangle);
		} else if (v == sinaIcon) {
			// TYPE 0 is sent for the sina icon and 1 for the renren icon, together with
			// getRegisterTime as the id.
			intent = new Intent(this, ThirdPartyUserInfoUI.class);
			intent.putExtra("TYPE", 0);
			intent.putExtra("com.taltanor.android.intent.extra.ID", userInfo.getRegisterTime());
			startActivity(intent);
		} else if (v == renrenIcon) {
			intent = new Intent(this, ThirdPartyUserInfoUI.class);
			intent.putExtra("TYPE", 1);
			intent.putExtra("com.taltanor.android.intent.extra.ID", userInfo.getRegisterTime());
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		infoTask = new LoadUserInfoTask(this);
		portrait = (ImageView) findViewById(R.id.ivPortrait);
		nickName = (TextView) findViewById(R.id.tvNick);
		sinaIcon = (ImageView) findViewById(R.id.ivSina);
		renrenIcon = (ImageView) findViewById(R.id.ivRenren);
		selfIntroLayout = (RelativeLayout) findViewById(R.id.rlSelf_Introduce);
		spaceNoteLabel = (TextView) findViewById(R.id.tvSpaceNote);
		spaceNoteContent = (TextView) findViewById(R.id.tvSpaceNote_content);
		attentionPlaceLayout = (RelativeLayout) findViewById(R.id.rlAttentionPlace);
		broadcastLayout = (LinearLayout) findViewById(R.id.llBroadcast);
		landlordFansLayout = (LinearLayout) findViewById(R.id.llLandlordFans);
		friendLayout = (LinearLayout) findViewById(R.id.llFriend);
		attentionPlaceCount = (TextView) findViewById(R.id.tvAttentionPlace_Count);
		broadcastCount = (TextView) findViewById(R.id.tvBroadcast_Count);
		landlordFansCount = (TextView) findViewById(R.id.tvLandlordFans_count);
		landlordFansNew = (TextView) findViewById(R.id.tvLandlordFans_new);
		friendCount = (TextView) findViewById(R.id.tvFriend_Count);
		personalInfoLayout = (LinearLayout) findViewById(R.id.llPersonalInfo);
		sexView = (TextView) findViewById(R.id.tvPersonalSex);
		birthdayView = (TextView) findViewById(R.id.tvPersonalBirthday);
		qqView = (TextView) findViewById(R.id.tvPpersonalQQ);
		msnView = (TextView) findViewById(R.id.tvPersonalMsn);
		telephoneView = (TextView) findViewById(R.id.tvPersonalTelephone);
		userInfoLayout = (RelativeLayout) findViewById(R.id.rlUserInfo);
		userInfoLayout.setOnClickListener(this);
		attentionPlaceLayout.setOnClickListener(this);
		broadcastLayout.setOnClickListener(this);
		landlordFansLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		selfIntroLayout.setOnClickListener(this);
		userInfo = TaltanorApplication.currentUser;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TextHelper.showExitConfirm(this);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding on every resume picks up changes made in onActivityResult, such as an edited
		// self introduction.
		bindInfo();
	}
}
