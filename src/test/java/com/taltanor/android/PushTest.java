/*
 * Drives PushCallback.on directly with event names and JSON bodies, then checks what the app does
 * in reply. Three results are checked: the unread counts stored on the current user's rating
 * slots, the broadcast intents sent to screens, and the notifications posted. setUp starts a
 * server, logs a user in and keeps Robolectric's shadow of the notification manager, so each test
 * can read notifications by id. The alert preference decides whether notifications appear at all,
 * so tests that expect one turn it on first.
 */
package com.taltanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** Push events as the push client hands them to PushCallback: the broadcasts and notices they give. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private AppServer server;
	private UserInfo me;
	private ShadowNotificationManager notices;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		me = Host.logIn("阿明", "ming@example.com", "secret1");
		notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a new PushCallback for every event and passes null as the second argument, since only
	 * the event name and its JSON matter to these tests.
	 */
	private static void push(String event, String json) throws Exception {
		new PushCallback().on(event, null, new JSONObject(json));
	}

	/**
	 * Scans the broadcasts recorded by Robolectric from newest to oldest, so a test gets the
	 * latest intent with the given action suffix. It returns null when none was sent, which tests
	 * use to show that a broadcast did not happen.
	 */
	private static Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getAction().equals("com.taltanor.android.action." + action)) {
				return sent.get(i);
			}
		}
		return null;
	}

	/**
	 * Uses commit so the flag is stored before the next push is handled.
	 */
	private static void alerts(boolean on) {
		TaltanorApplication.preferences.edit().putBoolean("alert", on).commit();
	}

	/** Counts set the user's unread slots and tell the tabs which badge to redraw; the comment count notifies only with alerts on. */
	@Test
	public void countsSetSlotsAndNotifyWithAlertsOn() throws Exception {
		// Each count event writes its n into one rating slot and names a badge type in
		// RECEIVE_TAB_NUM: pmn sets slot 1 with type 0, and fn sets slot 7 with type 3.
		push("pmn", "{n:3}");
		assertEquals(3, me.getRating(1));
		assertEquals(0, lastBroadcast("RECEIVE_TAB_NUM").getIntExtra("type", -1));
		push("fn", "{n:2}");
		assertEquals(2, me.getRating(7));
		assertEquals(3, lastBroadcast("RECEIVE_TAB_NUM").getIntExtra("type", -1));
		// cn sets slot 2 but, with alerts not yet turned on, posts no notification 212.
		push("cn", "{n:2}");
		assertEquals(2, me.getRating(2));
		assertNull(notices.getNotification(212));
		alerts(true);
		push("cn", "{n:4}");
		Notification notice = notices.getNotification(212);
		// The ticker carries the count from this push, 4, not the earlier 2.
		assertEquals("有4条评论未读！", notice.tickerText.toString());
		// Tapping the notice sends MainTabMode 2, which MainTabActivityTest shows opening the
		// messages tab.
		assertEquals(2, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("MainTabMode", -1));
	}

	/** New comments on the thread on screen go to it, without the user's own; otherwise they go to the notices. */
	@Test
	public void commentsGoToTheOpenThreadElseToNotices() throws Exception {
		long mine = me.getRegisterTime();
		// Marks thread 50 as the one on screen, so items whose bid is 50 go to
		// RECEIVE_PLACE_NEW_COMMENT rather than to the notices.
		TaltanorApplication.currentCommentId = 50;
		push("lcom", "{l:[{id:1,bid:50,lastcomment:{id:7,uid:99,text:'好看'}},{id:2,bid:50,lastcomment:{id:8,uid:" + mine + ",text:'谢谢'}}]}");
		List<Comment> comments = lastBroadcast("RECEIVE_PLACE_NEW_COMMENT").getParcelableArrayListExtra("comments");
		// Of the two items for thread 50, the one whose uid equals the current user's register
		// time is dropped, leaving one comment.
		assertEquals(1, comments.size());
		assertEquals("好看", comments.get(0).getContent());
		assertNull(lastBroadcast("RECEIVE_PLACE_NEW_COMMENT_NOTICE"));
		// Thread 60 is not open, so this item goes into the notice broadcast's CommentMessage2
		// list instead.
		push("lcom", "{l:[{id:3,bid:60,lastcomment:{id:9,uid:99,text:'在哪'}}]}");
		assertEquals(1, lastBroadcast("RECEIVE_PLACE_NEW_COMMENT_NOTICE").getParcelableArrayListExtra("CommentMessage2").size());
	}

	/** Items kept while offline: each notifies unless its thread is open, and the items after an open one still do; replies add to the message badge. */
	@Test
	public void offlineItemsNotifyExceptForWhatIsOpen() throws Exception {
		alerts(true);
		// Letter 9 is open, so the pm item with i 9 posts no notification 214. The com item after
		// it still posts 212 with its m text as the ticker.
		TaltanorApplication.currentLetterId = 9;
		push("offlinepush", "{l:[{t:'pm',m:'小红:你好',i:9,n:1},{t:'com',m:'小红:好看',i:30,n:2}]}");
		assertNull(notices.getNotification(214));
		assertEquals("小红:好看", notices.getNotification(212).tickerText.toString());
		// The com item's n of 2 lands in slot 6, and the tab broadcast names type 2.
		assertEquals(2, me.getRating(6));
		assertEquals(2, lastBroadcast("RECEIVE_TAB_NUM").getIntExtra("type", -1));
		// Here the open item is first again, a fbc for broadcast 40, and the pm after it still
		// notifies under 214.
		TaltanorApplication.currentFriendBroadcastId = 40;
		push("offlinepush", "{l:[{t:'fbc',m:'小红:回复',i:40,n:1},{t:'pm',m:'小红:在吗',i:10,n:1}]}");
		assertNotNull(notices.getNotification(214));
	}

	/** New posts on followed places reach the list even with alerts off; a picture in a post reads as its alt text. */
	@Test
	public void placePostsReachTheListWithAlertsOff() throws Exception {
		// Alerts stay off. Both lbc items reach RECEIVE_NEWSHOUSHOU with mode 1, and the second
		// item's img tag is replaced by its alt text in brackets: 新书<img … alt="$9"> becomes
		// 新书[$9].
		push("lbc", "{l:[{bid:5,placeid:3,placename:'咖啡馆',text:'开门了',count:1},{bid:6,placeid:4,placename:'书店',text:'新书<img src=\"b.gif\" alt=\"$9\">',count:2}]}");
		Intent list = lastBroadcast("RECEIVE_NEWSHOUSHOU");
		assertEquals(1, list.getIntExtra("mode", 0));
		assertEquals(2, list.getParcelableArrayListExtra("list").size());
		assertEquals("新书[$9]", ((PlaceNewBroadcast) list.getParcelableArrayListExtra("list").get(1)).getContent());
		assertNull(notices.getNotification(215));
	}

	/** A screen that subscribes before the push client exists meets no error, and nothing is kept that would stop a later subscription from being sent. */
	@Test
	public void subscriptionBeforeTheClientIsNotKept() throws Exception {
		// With no connection, dispatchRequest for addapp must neither throw nor write comment into
		// the app preference. The empty default makes a missing key pass as well.
		TaltanorService.connection = null;
		TextHelper.dispatchRequest(TaltanorService.connection, "addapp", new JSONObject("{app:'comment',data:{id:5}}"));
		assertEquals(-1, TaltanorApplication.preferences.getString("app", "").indexOf("comment"));
	}
}
