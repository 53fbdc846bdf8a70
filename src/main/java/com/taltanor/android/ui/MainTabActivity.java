/*
 * Hosts the app's five main screens in a TabHost driven by a custom bottom bar, and shows unread
 * badges and status-bar alerts. onCreate binds the bar views and applies the extras of a
 * notification launch through onNewIntent. onResume builds the tabs once, reselects currentTab,
 * registers a NotificationCountReceiver and starts a NotificationTask, and onPause unregisters the
 * receiver. Unread counts go through updateNotificationNum, which stores them in the current
 * user's rating slots, toggles badges with updateBadge and, unless the activity was just opened
 * from a notification, posts an alert as the preferences allow. The selected tab is mirrored in
 * TaltanorApplication.refreshFlags[2], so it is restored when the activity is created again.
 */
package com.taltanor.android.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.R;
import com.taltanor.android.ui.callback.UpdateCheckListener;
import com.taltanor.android.ui.login.LoginUI;
import com.taltanor.android.ui.more.MoreItemsActivity;
import com.taltanor.android.ui.nearby.NearbyActivity;
import com.taltanor.android.ui.notification.NotificationActivity;
import com.taltanor.android.ui.shuoshuo.ShuoshuoActivity;
import com.taltanor.android.ui.user.EditUserNoteUI;
import com.taltanor.android.ui.user.MyInfoUI;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.VersionInfo;

public class MainTabActivity extends TabActivity implements
		View.OnClickListener, UpdateCheckListener {
	/**
	 * Tab index used by selectTab: 0 nearby, 1 shuoshuo, 2 message, 3 my info, 4 more, which is
	 * also the order onResume adds the tabs in.
	 */
	private int currentTab = 0;
	/**
	 * Stays null until the first onResume with a logged-in user, and selectTab and onClick leave
	 * the pages alone while it is null.
	 */
	private TabHost tabHost;

	private RelativeLayout shuoshuoTab;
	private RelativeLayout nearbyTab;
	private RelativeLayout messageTab;
	private RelativeLayout myInfoTab;
	private RelativeLayout moreTab;
	private RelativeLayout editShuoshuoTab;

	private ImageView nearbyIcon;
	private ImageView shuoshuoIcon;
	private ImageView myInfoIcon;
	private ImageView messageIcon;
	private ImageView moreIcon;

	/**
	 * Badge views switched by updateBadge: numIcon is badge 0, fansNumIcon badge 1 and
	 * messageNumIcon badge 2. These badge numbers are not tab indices.
	 */
	private ImageView numIcon;
	private ImageView fansNumIcon;
	private ImageView messageNumIcon;

	private NotificationCountReceiver tabNumReceiver;
	private NotificationTask noticeFetchTask;
	/**
	 * Never assigned in this class; onResume reads it to avoid starting a second fetch and
	 * onDestroy reads it to decide whether to cancel.
	 */
	boolean noticeFetchRunning;
	/**
	 * Set by onNewIntent so that the next updateNotificationNum posts no alert; that call then
	 * clears it, and later updates alert again.
	 */
	boolean returnedFromNotice;

	/**
	 * Resets all five icons to their normal image, then highlights the chosen one and switches the
	 * page by tag. A value outside 0..4 leaves every icon normal and the page unchanged.
	 */
	private void selectTab(int tab) {
		if (tabHost != null) {
			shuoshuoIcon
					.setImageResource(R.drawable.maintab_button_shuoshuo_nor);
			nearbyIcon.setImageResource(R.drawable.maintab_button_nearby_nor);
			messageIcon
					.setImageResource(R.drawable.maintab_button_meassage_nor);
			myInfoIcon.setImageResource(R.drawable.maintab_button_selfinfo_nor);
			moreIcon.setImageResource(R.drawable.maintab_button_more_nor);
			if (tab == 1) {
				currentTab = 1;
				shuoshuoIcon
						.setImageResource(R.drawable.maintab_button_shuoshuo_sel);
				tabHost.setCurrentTabByTag("index_tab");
			} else if (tab == 0) {
				currentTab = 0;
				nearbyIcon.setImageResource(R.drawable.maintab_button_nearby_sel);
				tabHost.setCurrentTabByTag("nearby_tab");
			} else if (tab == 2) {
				currentTab = 2;
				messageIcon
						.setImageResource(R.drawable.maintab_button_meassage_sel);
				tabHost.setCurrentTabByTag("message_tab");
			} else if (tab == 3) {
				currentTab = 3;
				myInfoIcon
						.setImageResource(R.drawable.maintab_button_selfinfo_sel);
				tabHost.setCurrentTabByTag("userinfo_tab");
			} else if (tab == 4) {
				currentTab = 4;
				moreIcon.setImageResource(R.drawable.maintab_button_more_sel);
				tabHost.setCurrentTabByTag("more_tab");
			}
			// onCreate restores this value when the activity is started without notification
			// extras.
			TaltanorApplication.refreshFlags[2] = currentTab;
		}
	}

	// 更新各标签角标，并按设置发送状态栏通知
	static void updateNotificationNum(MainTabActivity activity,
			NotificationNum num) {
		// Counts are stored in the user's rating slots before the badges are drawn, so onResume
		// can redraw them later without a new fetch. For example, broadcast 0 and message 3 make
		// badge 0 visible, because extraCount is positive.
		TaltanorApplication.currentUser.setRatingAt(0, num.getBroadcastCount());
		TaltanorApplication.currentUser.setRatingAt(1, num.getMessageCount());
		activity.updateBadge(0, TaltanorApplication.currentUser.getRating(0),
				TaltanorApplication.currentUser.getRating(1));
		TaltanorApplication.currentUser.setRatingAt(6, num.getCommentCount());
		activity.updateBadge(2, TaltanorApplication.currentUser.getRating(6), 0);
		TaltanorApplication.currentUser.setRatingAt(5, num.getGrassrootsFollowCount());
		activity.updateBadge(1, TaltanorApplication.currentUser.getRating(5), 0);
		// Right after a notification launch, this update only refreshes the badges and resets the
		// flag.
		if (!activity.returnedFromNotice) {
			// All three preferences default to false, so nothing is posted unless the user turned
			// "alert" on.
			boolean alert = TaltanorApplication.preferences.getBoolean("alert",
					false);
			boolean soundAlert = TaltanorApplication.preferences.getBoolean(
					"sound_alert", false);
			boolean shockAlert = TaltanorApplication.preferences.getBoolean(
					"shock_alert", false);
			if (alert) {
				// The branch chosen depends on which counts are positive. Both positive gives the
				// combined text and NoticeMode 1; only notices gives NoticeMode 0; only comments
				// gives NoticeMode 1. For example, notice 2 and comment 0 posts "有2条通知！".
				if (num.getNoticeCount() > 0 && num.getCommentCount() > 0) {
					NotificationManager manager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					String noticeText = "有" + num.getNoticeCount() + "条通知！";
					String commentText = "有" + num.getCommentCount() + "条评论未读！";
					Intent intent = new Intent(TaltanorApplication.appContext,
							MainTabActivity.class);
					// These extras come back through onCreate or onNewIntent when the alert is
					// tapped: tab 2 opens, and NoticeMode is stored in refreshFlags[1].
					intent.putExtra("MainTabMode", 2);
					intent.putExtra("NoticeMode", 1);
					// Slots 3, 2 and 4 hold the notice, comment and at counts; they are written
					// here only when an alert is posted.
					TaltanorApplication.currentUser.setRatingAt(3, num.getNoticeCount());
					TaltanorApplication.currentUser.setRatingAt(2, num.getCommentCount());
					TaltanorApplication.currentUser.setRatingAt(4, num.getAtCount());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							activity, 0, intent, 0);
					Notification notification = new Notification(
							R.drawable.notification_icon, noticeText + commentText,
							System.currentTimeMillis());
					notification.setLatestEventInfo(TaltanorApplication.appContext,
							"通知", noticeText + commentText, pendingIntent);
					notification.contentIntent = pendingIntent;
					// FLAG_AUTO_CANCEL removes the alert from the status bar once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if (soundAlert) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri
								.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					if (shockAlert) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						// The vibration pattern is a start delay followed by alternating on and
						// off times in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
						long[] pattern = { 0L, 100L, 200L, 300L };
						notification.vibrate = pattern;
					}
					notification.number = num.getNoticeCount();
					// All branches use the same id, so each new alert replaces the previous one
					// instead of stacking.
					manager.notify(212, notification);
				} else if (num.getNoticeCount() > 0 && num.getCommentCount() > 0) {
					NotificationManager manager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					String noticeText = "有" + num.getNoticeCount() + "条通知！";
					String commentText = "有" + num.getCommentCount() + "条评论未读！";
					Intent intent = new Intent(TaltanorApplication.appContext,
							MainTabActivity.class);
					intent.putExtra("MainTabMode", 2);
					intent.putExtra("NoticeMode", 1);
					TaltanorApplication.currentUser.setRatingAt(3, num.getNoticeCount());
					TaltanorApplication.currentUser.setRatingAt(2, num.getCommentCount());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							activity, 0, intent, 0);
					Notification notification = new Notification(
							R.drawable.notification_icon, noticeText + commentText,
							System.currentTimeMillis());
					notification.setLatestEventInfo(TaltanorApplication.appContext,
							"通知", noticeText + commentText, pendingIntent);
					notification.contentIntent = pendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if (soundAlert) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri
								.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					if (shockAlert) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						long[] pattern = { 0L, 100L, 200L, 300L };
						notification.vibrate = pattern;
					}
					notification.number = num.getNoticeCount();
					manager.notify(212, notification);
				} else if (num.getNoticeCount() > 0) {
					NotificationManager manager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					String noticeText = "有" + num.getNoticeCount() + "条通知！";
					Intent intent = new Intent(TaltanorApplication.appContext,
							MainTabActivity.class);
					intent.putExtra("MainTabMode", 2);
					intent.putExtra("NoticeMode", 0);
					TaltanorApplication.currentUser.setRatingAt(2, num.getCommentCount());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							activity, 0, intent, 0);
					Notification notification = new Notification(
							R.drawable.notification_icon, noticeText,
							System.currentTimeMillis());
					notification.setLatestEventInfo(TaltanorApplication.appContext,
							"通知", noticeText, pendingIntent);
					notification.contentIntent = pendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if (soundAlert) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri
								.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					if (shockAlert) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						long[] pattern = { 0L, 100L, 200L, 300L };
						notification.vibrate = pattern;
					}
					notification.number = num.getNoticeCount();
					manager.notify(212, notification);
				} else if (num.getCommentCount() > 0) {
					NotificationManager manager = (NotificationManager) activity
							.getSystemService(Context.NOTIFICATION_SERVICE);
					String commentText = "有" + num.getCommentCount() + "条评论未读！";
					Intent intent = new Intent(TaltanorApplication.appContext,
							MainTabActivity.class);
					intent.putExtra("MainTabMode", 2);
					intent.putExtra("NoticeMode", 1);
					TaltanorApplication.currentUser.setRatingAt(2, num.getCommentCount());
					PendingIntent pendingIntent = PendingIntent.getActivity(
							activity, 0, intent, 0);
					Notification notification = new Notification(
							R.drawable.notification_icon, commentText,
							System.currentTimeMillis());
					notification.setLatestEventInfo(TaltanorApplication.appContext,
							"通知", commentText, pendingIntent);
					notification.contentIntent = pendingIntent;
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if (soundAlert) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.sound = Uri
								.parse("android.resource://com.taltanor.android/raw/notificationsound.wav");
						notification.sound = Uri.withAppendedPath(
								MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
					}
					if (shockAlert) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						long[] pattern = { 0L, 100L, 200L, 300L };
						notification.vibrate = pattern;
					}
					// In the comment-only case the number shown on the icon is the comment count
					// rather than the notice count.
					notification.number = num.getCommentCount();
					manager.notify(212, notification);
				}
			}
		} else {
			activity.returnedFromNotice = false;
		}
	}

	/**
	 * Only switches visibility; the counts themselves are never drawn. Badge 0 shows when either
	 * count is positive: (0, 0) hides it and (0, 3) shows it. Badges 1 and 2 ignore extraCount,
	 * and any other badge number does nothing. The views are null until onCreate has bound them.
	 */
	public final void updateBadge(int tab, int count, int extraCount) {
		if (tab == 0) {
			if (count <= 0 && extraCount <= 0) {
				numIcon.setVisibility(View.GONE);
			} else {
				numIcon.setVisibility(View.VISIBLE);
			}
		} else if (tab == 1) {
			if (count <= 0) {
				fansNumIcon.setVisibility(View.GONE);
			} else {
				fansNumIcon.setVisibility(View.VISIBLE);
			}
		} else if (tab == 2) {
			if (count <= 0) {
				messageNumIcon.setVisibility(View.GONE);
			} else {
				messageNumIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled, with the HTML change log; MainTabUpdateListener and
	 * MainTabCancelListener handle the buttons. A null VersionInfo means there is no update, and
	 * nothing happens.
	 */
	@Override
	public final void onUpdateChecked(VersionInfo versionInfo) {
		if (versionInfo != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.updatever_confirm).setCancelable(false);
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.new_ver_logs, null);
			((TextView) view.findViewById(R.id.TitleInfo)).setText(Html
					.fromHtml(versionInfo.getChangeLog()));
			builder.setView(view);

			builder.setPositiveButton(R.string.ok, new MainTabUpdateListener(
					this, versionInfo)).setNegativeButton(R.string.cancel,
					new MainTabCancelListener(this));
			builder.show();
		}
	}

	/**
	 * Maps the tapped bar view to a tab index and applies it through selectTab. Views that are not
	 * tabs, such as editShuoshuoTab, keep currentTab as it is.
	 */
	public void onClick(View view) {
		if (tabHost != null) {
			if (view == shuoshuoTab) {
				currentTab = 1;
			} else if (view == nearbyTab) {
				currentTab = 0;
			} else if (view == messageTab) {
				currentTab = 2;
			} else if (view == myInfoTab) {
				currentTab = 3;
			} else if (view == moreTab) {
				currentTab = 4;
			}
		}
		// Also runs for the compose button, so the current tab is reapplied before the compose
		// screen opens on top of it.
		selectTab(currentTab);
		if (view == editShuoshuoTab) {
			startActivity(new Intent(this, EditUserNoteUI.class));
		}
	}

	/**
	 * Binds the bar views and picks the starting tab. The tabs themselves are built in onResume,
	 * which always follows onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		numIcon = (ImageView) findViewById(R.id.tab_item_iv_num);
		fansNumIcon = (ImageView) findViewById(R.id.tab_item_iv_fansnum);
		messageNumIcon = (ImageView) findViewById(R.id.tab_item_iv_messagenum);
		nearbyIcon = (ImageView) findViewById(R.id.tab_nearby_iv_icon);
		shuoshuoIcon = (ImageView) findViewById(R.id.tab_shoushou_iv_icon);
		myInfoIcon = (ImageView) findViewById(R.id.tab_myinfo_iv_icon);
		messageIcon = (ImageView) findViewById(R.id.tab_message_iv_icon);
		moreIcon = (ImageView) findViewById(R.id.tab_more_iv_icon);
		nearbyTab = (RelativeLayout) findViewById(R.id.rl_nearby_tab);
		nearbyTab.setOnClickListener(this);
		shuoshuoTab = (RelativeLayout) findViewById(R.id.rl_shoushou_tab);
		shuoshuoTab.setOnClickListener(this);
		myInfoTab = (RelativeLayout) findViewById(R.id.rl_myinfo_tab);
		myInfoTab.setOnClickListener(this);
		messageTab = (RelativeLayout) findViewById(R.id.rl_message_tab);
		messageTab.setOnClickListener(this);
		moreTab = (RelativeLayout) findViewById(R.id.rl_more_tab);
		moreTab.setOnClickListener(this);
		editShuoshuoTab = (RelativeLayout) findViewById(R.id.rl_editshuoshuo_tab);
		editShuoshuoTab.setOnClickListener(this);
		Intent launchIntent = getIntent();
		// Both extras must be present; the intent built in updateNotificationNum always carries
		// both.
		if (launchIntent.hasExtra("MainTabMode") && launchIntent.hasExtra("NoticeMode")) {
				onNewIntent(launchIntent);
		} else {
			// On a normal launch, the tab last chosen through selectTab is restored.
			currentTab = TaltanorApplication.refreshFlags[2];
		}
		Intent intent = new Intent(this, TaltanorService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
		editor.putString("app", "");
		editor.commit();
		// Asks for a profile picture only when a user is logged in and has no head image; the two
		// listeners handle uploading and dismissing.
		if ((TaltanorApplication.currentUser != null)
				&& (TextUtils.isEmpty(TaltanorApplication.currentUser.getHeadImage()))) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.must_upload_photo);
			alertDialog.setTitle("请上传头像");
			alertDialog.setPositiveButton("上传头像",
					new EditUserInfoDialogListener(this));
			alertDialog.setNegativeButton("取消",
					new MainTabDismissListener(this));
			alertDialog.create().show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled only while the flag says it is running; cancel(true) may interrupt
		// its background thread.
		if (noticeFetchRunning) {
			noticeFetchTask.cancel(true);
		}
	}

	/**
	 * Called directly from onCreate, and by the system when an intent reaches the running
	 * activity. It sets the tab (default 0), stores the notice mode in refreshFlags[1], sets
	 * refreshFlags[0] to 1 and suppresses the next alert. The tab takes effect at the selectTab
	 * call in the following onResume.
	 */
	protected void onNewIntent(Intent intent) {
		currentTab = intent.getIntExtra("MainTabMode", 0);
		TaltanorApplication.refreshFlags[1] = intent.getIntExtra("NoticeMode", 0);
		TaltanorApplication.refreshFlags[0] = 1;
		TaltanorApplication.activityVisible = true;
		returnedFromNotice = true;
	}

	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
		// onResume registers a new receiver only while a user is logged in, so the old one is
		// dropped once unregistered.
		if (tabNumReceiver != null) {
			unregisterReceiver(tabNumReceiver);
			tabNumReceiver = null;
		}
	}

	/**
	 * Without a logged-in user, it sends the user to login and closes this screen. Otherwise it
	 * builds the tabs, reapplies the tab, listens for count broadcasts until onPause, and redraws
	 * badges 0 and 1 from the stored ratings. Badge 2 keeps its state until the next count update.
	 */
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
		if (TaltanorApplication.currentUser == null) {
			startActivity(new Intent(this, LoginUI.class));
			finish();
		} else {
			// Tabs are added only once; after that tabHost stays non-null, and later resumes skip
			// this block.
			if (tabHost == null) {
				if (tabHost != null) 
					tabHost.clearAllTabs();
				tabHost = getTabHost();

				TabHost.TabSpec tsNearby = tabHost.newTabSpec("nearby_tab");
				tsNearby.setIndicator(getString(R.string.maintab_nearby),
				getResources().getDrawable(R.drawable.maintab_button_nearby_nor));
				tsNearby.setContent(new Intent(this, NearbyActivity.class));
				tabHost.addTab(tsNearby);

				TabHost.TabSpec tsIndex = tabHost.newTabSpec("index_tab");
				tsIndex.setIndicator(getString(R.string.maintab_shuoshuo),
				getResources().getDrawable(R.drawable.maintab_button_shuoshuo_nor));
				tsIndex.setContent(new Intent(this, ShuoshuoActivity.class));
				tabHost.addTab(tsIndex);

				TabHost.TabSpec tsMessage = tabHost.newTabSpec("message_tab");
				tsMessage.setIndicator(getString(R.string.maintab_meassages),
				getResources().getDrawable(R.drawable.maintab_button_meassage_nor));
				tsMessage.setContent(new Intent(this,NotificationActivity.class));
				tabHost.addTab(tsMessage);

				TabHost.TabSpec tsUserinfo = tabHost.newTabSpec("userinfo_tab");
				tsUserinfo.setIndicator(getString(R.string.maintab_myinfo),
				getResources().getDrawable(R.drawable.maintab_button_selfinfo_nor));
				tsUserinfo.setContent(new Intent(this, MyInfoUI.class));
				tabHost.addTab(tsUserinfo);

				TabHost.TabSpec tsMore = tabHost.newTabSpec("more_tab");
				tsMore.setIndicator(getString(R.string.more),
				getResources().getDrawable(R.drawable.maintab_button_more_nor));
				tsMore.setContent(new Intent(this, MoreItemsActivity.class));
				tabHost.addTab(tsMore);
			}

			// Applies currentTab, which onNewIntent or onClick may have changed since the last
			// resume.
			selectTab(currentTab);
			// A new receiver bound to this activity is created on every resume, to match the
			// unregister in onPause.
			IntentFilter filter = new IntentFilter(
					"com.taltanor.android.action.RECEIVE_TAB_NUM");
			filter.addCategory("android.intent.category.DEFAULT");
			tabNumReceiver = new NotificationCountReceiver(this);
			registerReceiver(tabNumReceiver, filter);
			updateBadge(0, TaltanorApplication.currentUser.getRating(0),
					TaltanorApplication.currentUser.getRating(1));
			updateBadge(1, TaltanorApplication.currentUser.getRating(5), 0);
			// Starts a count fetch unless one is already running.
			if (!noticeFetchRunning) {
				noticeFetchTask = new NotificationTask(this);
				noticeFetchTask.execute(new Void[0]);
			}
		}
	}

	protected void onStart() {
		// Records this activity as the current and visible one.
		TaltanorApplication.currentActivityName = getLocalClassName();
		TaltanorApplication.activityVisible = true;
		super.onStart();
	}

	protected void onStop() {
		// If another activity recorded its own name in onStart before this one stops, the names
		// differ and the visible flag is left set.
		if (getLocalClassName().equals(TaltanorApplication.currentActivityName)) {
			TaltanorApplication.activityVisible = false;
		}
		super.onStop();
	}
}
