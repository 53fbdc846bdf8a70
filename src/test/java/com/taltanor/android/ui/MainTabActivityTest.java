/*
 * Builds MainTabActivity against a running server with a logged-in user. It checks the tab bar,
 * the return to login, the unread badges fed by polling and by push, the notice tap and the exit
 * path. Badge tests create activity on the server through another account and then wait with
 * Host.await, because the counts arrive only after the screen is set up. tearDown stops
 * TaltanorService, then the Host services, then the server.
 */
package com.taltanor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.taltanor.android.Host;
import com.taltanor.android.PushCallback;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.shuoshuo.ShuoshuoActivity;
import com.taltanor.android.ui.user.EditUserNoteUI;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	private AppServer server;
	private UserInfo me;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		me = Host.logIn("阿明", "ming@example.com", "secret1");
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		Host.stopServices();
		server.stop();
	}

	/** Another user, acting through the server, sends the logged-in user a letter. */
	private void letterFromAnotherUser() throws Exception {
		// The letter is addressed by the logged-in user's register time, which these API calls
		// take as the user id.
		Host.otherUser("hong").sendLetter(me.getRegisterTime(), "你好", null);
	}

	private static boolean shown(MainTabActivity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** J11: the bottom bar switches the hosted tab and its icon; the middle button opens the note editor. */
	@Test
	public void bottomBarSwitchesTabs() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("nearby_tab", main.getTabHost().getCurrentTabTag());
		main.findViewById(R.id.rl_message_tab).performClick();
		assertEquals("message_tab", main.getTabHost().getCurrentTabTag());
		// The selected tab's icon changes to its selected drawable; the check compares the
		// resource the drawable was created from.
		assertEquals(R.drawable.maintab_button_meassage_sel, shadowOf(((android.widget.ImageView) main.findViewById(R.id.tab_message_iv_icon)).getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.rl_more_tab).performClick();
		assertEquals("more_tab", main.getTabHost().getCurrentTabTag());
		// The dialog check below relies on the user logged in during setUp having no portrait.
		main.findViewById(R.id.rl_editshuoshuo_tab).performClick();
		assertEquals(EditUserNoteUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A user without a portrait is asked for one.
		assertEquals(main.getString(R.string.must_upload_photo), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** A resume without a logged-in user goes to the login screen, and the next pause is quiet. */
	@Test
	public void resumeWithoutUserGoesToLogin() {
		// setup followed by pause leaves a created but paused screen, so the later resume runs the
		// screen's user check.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup().pause();
		// Clearing the user between pause and resume is what sends the resumed screen to LoginUI.
		// The trailing pause must then run without error while no user is set.
		TaltanorApplication.currentUser = null;
		controller.resume().pause();
		assertTrue(controller.get().isFinishing());
		assertEquals(com.taltanor.android.ui.login.LoginUI.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** J12: pollmsg's unread letters show on the shuoshuo badge, unread comments on the message badge. */
	@Test
	public void pollShowsBadges() throws Exception {
		com.taltanor.wwwAPI.WwwApi hong = Host.otherUser("hong2");
		// The place belongs to the other account and the post to the app user, so the other
		// account's two replies count as two unread comments.
		long placeId = hong.createPlace("故宫", "东城区景山前街", "博物院", 39.9163, 116.3972, "").getPlaceId();
		long post = TaltanorApplication.api.postBroadcast(placeId, "第一条", "", false, "").getId();
		hong.replyBroadcast(post, "一楼");
		hong.replyBroadcast(post, "二楼");
		letterFromAnotherUser();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Nothing in the test triggers the poll. The test waits until the letter badge shows, then
		// expects slot 1 to hold the one letter and slot 6 the two comments.
		Host.await(() -> shown(main, R.id.tab_item_iv_num));
		assertTrue(shown(main, R.id.tab_item_iv_messagenum));
		assertEquals(1, TaltanorApplication.currentUser.getRating(1));
		assertEquals(2, TaltanorApplication.currentUser.getRating(6));
	}

	/**
	 * J12 end to end: the push service connects to the server, and a letter sent to the user by
	 * another one arrives as the tab-number intent that lights the badge.
	 */
	@Test
	public void pushedLetterLightsBadge() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.runServices();
		// The lbc, entry in the app preference shows that the subscriptions were recorded once the
		// services ran.
		Host.await(() -> TaltanorApplication.preferences.getString("app", "").contains("lbc,"));
		// Waiting until noticeFetchRunning is false means a fetch still in flight cannot light the
		// badge and let the later check pass without the push.
		Host.await(() -> !main.noticeFetchRunning);
		assertFalse(shown(main, R.id.tab_item_iv_num));
		letterFromAnotherUser();
		Host.await(() -> shown(main, R.id.tab_item_iv_num));
		assertEquals(1, TaltanorApplication.currentUser.getRating(1));
	}

	/** J11: the notice for pushed comments opens the main tabs on the messages tab. */
	@Test
	public void commentNoticeOpensMessagesTab() throws Exception {
		TaltanorApplication.preferences.edit().putBoolean("alert", true).commit();
		// Alerts are on, since PushTest shows notification 212 is posted for cn only with the
		// alert preference set.
		new PushCallback().on("cn", null, new JSONObject().put("n", 2));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getNotification(212);
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		// The notice's own tap intent starts a new MainTabActivity, and its MainTabMode extra
		// selects the messages tab.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tap).setup().get();
		assertEquals("message_tab", main.getTabHost().getCurrentTabTag());
	}

	/** J28: Back on the shuoshuo tab asks first, then ends every screen and the process. */
	@Test
	public void backOnShuoshuoExits() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ShuoshuoActivity shuoshuo = Host.startTab(main, ShuoshuoActivity.class);
		shuoshuo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// advance(0) lets work posted by the dialog button's handler run before the checks.
		Host.advance(0);
		assertTrue(shuoshuo.isFinishing());
		// ShadowProcess only records the kill, so the test process keeps running.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
