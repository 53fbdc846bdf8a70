/*
 * Drives the notifications tab, with its comment threads and its notices, against a local app
 * server. setUp has amy post two broadcasts at a place that bob creates; bob then comments on
 * each, follows her, reposts the first and sends her a letter. open() builds the main tab
 * activity, starts this tab and waits for the first comment threads. The helpers reach the list on
 * the selected slide page, build a row view, read the title and set the page size in preferences,
 * which must happen before open(). The tests then use clicks, touches, menus, activity results and
 * pushes to check what the lists, badges and server show.
 */
package com.taltanor.android.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The notifications tab: amy's posts commented on by bob, who also follows her and reposts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
	private AppServer server;
	private UserInfo amy;
	private WwwApi bob;
	private Place place;
	private Broadcast first;
	private Broadcast second;
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// The logged-in user's register time is used as the user id, as addFriend and the "uid"
		// extra below show.
		amy = Host.logIn("amy", "amy@example.com", "secret1");
		bob = Host.otherUser("bob");
		place = bob.createPlace("故宫", "东城区景山前街", "博物院", 39.9163, 116.3972, "");
		first = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第一条", "", false, "");
		second = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第二条", "", false, "");
		// Bob comments on first before second, so second's thread has the latest comment and lists
		// on top.
		bob.replyBroadcast(first.getId(), "一楼");
		bob.replyBroadcast(second.getId(), "二楼");
		// The follow comes before the repost, so the notices, newest first, show the repost and
		// then the follow.
		bob.addFriend(amy.getRegisterTime(), "hi");
		bob.repostBroadcast(first.getId(), 0, "转一下");
		bob.sendLetter(amy.getRegisterTime(), "你好", "");
	}

	@After
	public void tearDown() {
		// The services are stopped before the server.
		Host.stopServices();
		server.stop();
	}

	private NotificationActivity open() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		NotificationActivity screen = Host.startTab(main, NotificationActivity.class);
		// Only the comment threads are awaited; the notices load when the title's right tab is
		// clicked.
		Host.await(() -> screen.commentAdapter.getCount() > 0);
		return screen;
	}

	private static PullAndLoadMoreRefreshListView list(Activity screen) {
		View page = ((SlideView) screen.findViewById(R.id.viewflow)).getSelectedView();
		return (PullAndLoadMoreRefreshListView) page.findViewById(android.R.id.list);
	}

	private static View row(ListView list, int position) {
		// Each call builds a fresh row view from the adapter. The last position is the load-more
		// footer, which the tests click to page on.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
	}

	private static void setPageSize(int size) {
		TaltanorApplication.preferences.edit().putInt("PAGENUM", size).commit();
	}

	/** J19, J20: the comments tab under its one header shows the threads by latest comment, and pages. */
	@Test
	public void commentsTabPagesThreads() {
		// A page size of one makes each load hold one thread, so pages show as counts of 1 and 2.
		setPageSize(1);
		NotificationActivity screen = open();
		assertEquals("评论", title(screen));
		// The btns view is absent from this screen's layout.
		assertNull(screen.findViewById(R.id.btns));
		ImageView rightTab = (ImageView) screen.findViewById(R.id.ivTitleRight);
		assertEquals(R.drawable.near_place_icon_nor, shadowOf(rightTab.getDrawable()).getCreatedFromResId());
		Host.await(() -> Host.texts(screen).contains("bob:二楼"));
		ListView list = list(screen);
		row(list, list.getAdapter().getCount() - 1).performClick();
		Host.await(() -> screen.commentAdapter.getCount() == 2);
		// Page two appends the first broadcast's thread, whose latest comment is older than the
		// second's.
		assertEquals(first.getId(), ((CommentMessage2) screen.commentAdapter.items.get(1)).getBroadcastId());
		// Asking for page 1 again replaces the list with that one page, not appending to it.
		list(screen).refreshListener.onPageRequested(1);
		Host.await(() -> screen.commentAdapter.getCount() == 1);
		assertEquals(0, TaltanorApplication.currentUser.getRating(2));
	}

	/** J20: a thread's picture and its last commenter's portrait load into the row. */
	@Test
	public void rowLoadsPictureAndCommenterPortrait() throws Exception {
		// Bob gets a 32 by 32 portrait, and the third post gets a picture, so the row has two
		// images to load.
		bob.editUserInfo("bob", 1, Host.picture(32, 32, 0xff3366cc).getPath(), "", "", "", "", "");
		Broadcast third = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第三条", Host.picture(80, 60, 0xffcc3333).getPath(), false, "");
		// This comment makes the third thread the newest, so it loads on the first page.
		bob.replyBroadcast(third.getId(), "三楼");
		View row = Host.row(list(open()), "bob:三楼");
		ImageView pic = (ImageView) row.findViewById(R.id.tweet_upload_pic1);
		ImageView portrait = (ImageView) row.findViewById(R.id.ivCommentItemPortrait);
		Host.await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading && portrait.getDrawable() != null);
	}

	/** J21: after a poll with alerts on, the notices tab's badge shows; opened from the header, the tab lists the newest notice first and pages on. */
	@Test
	public void noticesTabPages() {
		setPageSize(1);
		// Alerts are turned on before the main activity is built, so its poll fills the count that
		// the badge reads.
		TaltanorApplication.preferences.edit().putBoolean("alert", true).commit();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Host.await(() -> TaltanorApplication.currentUser.getRating(3) > 0);
		NotificationActivity screen = Host.startTab(main, NotificationActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_right_item).getVisibility());
		Host.await(() -> screen.commentAdapter.getCount() > 0);
		screen.findViewById(R.id.titleRight).performClick();
		Host.await(() -> screen.noticeAdapter.getCount() == 1);
		assertEquals("通知", title(screen));
		// With one notice per page, the repost shows first because it is newer than the follow.
		Host.await(() -> Host.texts(screen).contains("bob 转发了你的说说: 转一下"));
		ListView list = list(screen);
		row(list, list.getAdapter().getCount() - 1).performClick();
		Host.await(() -> screen.noticeAdapter.getCount() == 2);
		Host.await(() -> Host.texts(screen).contains("bob 关注了你: hi"));
	}

	/** J22: a tapped thread opens its broadcast; coming back with a newer comment puts the thread on top. */
	@Test
	public void openThreadAndComeBack() throws Exception {
		NotificationActivity screen = open();
		// The comment is added after the list loaded, so only the detail screen shows it until the
		// result comes back.
		bob.replyBroadcast(first.getId(), "三楼");
		ListView list = list(screen);
		// Position 2 is the first broadcast's thread: the list header sits at 0 and adapter item 0
		// (second) at 1, so it maps to item 1.
		list.performItemClick(row(list, 2), 2, 0);
		Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(first.getId(), opened.getLongExtra("bid", 0));
		// The unread count is cleared as soon as the thread is opened, before any result returns.
		assertEquals(0, ((CommentMessage2) screen.commentAdapter.items.get(1)).getUnreadCount());
		Activity detail = Host.follow(screen);
		assertTrue(detail instanceof DetailUI2);
		Host.await(() -> Host.texts(detail).contains("三楼"));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The detail screen's result is delivered to the tab by hand. That moves the thread to the
		// top with the new last comment.
		shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		CommentMessage2 top = (CommentMessage2) screen.commentAdapter.items.get(0);
		assertEquals(first.getId(), top.getBroadcastId());
		assertEquals("三楼", top.getLastComment().getContent());
	}

	/** J23: a long press offers delete, which drops the thread (and opens nothing); a notice's delete button drops it. */
	@Test
	public void deleteThreadAndNotice() {
		NotificationActivity screen = open();
		ListView list = list(screen);
		View rowView = list.getChildAt(1);
		// The down and up events are 1000 ms apart on the advanced clock, which makes them a long
		// press and not a tap. So no activity starts, and a menu dialog appears instead.
		long down = SystemClock.uptimeMillis();
		float y = rowView.getTop() + rowView.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y, 0));
		Host.advance(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 200, y, 0));
		Host.advance(100);
		assertNull(shadowOf(screen).peekNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the dialog is delete, which leaves one thread.
		shadowOf(dialog).clickOnItem(0);
		Host.await(() -> screen.commentAdapter.getCount() == 1);
		screen.findViewById(R.id.titleRight).performClick();
		// There are two notices, the repost and the follow; the letter is not among them.
		Host.await(() -> screen.noticeAdapter.getCount() == 2);
		// Child 0 is the header, so child 1 is the newest notice, the repost.
		list(screen).getChildAt(1).findViewById(R.id.btnDelete).performClick();
		Host.await(() -> screen.noticeAdapter.getCount() == 1);
		screen.reloadCurrentTab();
		// Reloading from the server still shows one notice, the follow, so the delete reached the
		// server.
		Host.await(() -> screen.noticeAdapter.getCount() == 1 && Host.texts(screen).contains("bob 关注了你"));
	}

	/** J24: the menu's clear-unread zeroes the threads' counts here, in the badges and on the server. */
	@Test
	public void clearUnread() throws Exception {
		NotificationActivity screen = open();
		// The wait for a nonzero count at rating index 6 makes sure there is unread state to
		// clear.
		Host.await(() -> TaltanorApplication.currentUser.getRating(6) > 0);
		RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		// Menu item id 1 is the clear-unread item, present only while threads have unread
		// comments, as the final check shows.
		screen.onOptionsItemSelected(menu.findItem(1));
		Host.await(() -> TaltanorApplication.currentUser.getRating(6) == 0);
		assertEquals(0, ((CommentMessage2) screen.commentAdapter.items.get(0)).getUnreadCount());
		assertEquals(View.GONE, screen.findViewById(R.id.tab_left_item).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_item_iv_messagenum).getVisibility());
		// The server's comment count is asked for directly, so the clear is checked beyond the
		// local state.
		assertEquals(0, TaltanorApplication.api.getNotificationCount().getCommentCount());
		screen.onPrepareOptionsMenu(menu);
		assertNull(menu.findItem(1));
	}

	/** J25: with no threads the empty view shows; a tap on it loads again. */
	@Test
	public void emptyTabReloads() throws Exception {
		// Carl's only post has no comments yet, so the first load is empty and shows the empty
		// view.
		UserInfo carl = Host.logIn("carl", "carl@example.com", "secret1");
		Broadcast post = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "卡尔", "", false, "");
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		NotificationActivity screen = Host.startTab(main, NotificationActivity.class);
		View empty = list(screen).getRootView().findViewById(R.id.lyEmptyView);
		Host.await(() -> empty.getVisibility() == View.VISIBLE);
		bob.replyBroadcast(post.getId(), "沙发");
		empty.performClick();
		// The tap reloads as carl, which picks up bob's new comment and hides the empty view.
		Host.await(() -> Host.texts(screen).contains("bob:沙发"));
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(carl.getRegisterTime(), TaltanorApplication.currentUser.getRegisterTime());
	}

	/** J26: a comment pushed while the tab shows lands on top; the reload flag reloads on return. */
	@Test
	public void pushedCommentAndReloadFlag() throws Exception {
		NotificationActivity screen = open();
		Host.runServices();
		// The wait lasts until the stored "app" preference contains "lbc", and only then does bob
		// comment.
		Host.await(() -> TaltanorApplication.preferences.getString("app", "").contains("lbc"));
		bob.replyBroadcast(first.getId(), "推送");
		Host.await(() -> Host.texts(screen).contains("bob:推送"));
		assertEquals(first.getId(), ((CommentMessage2) screen.commentAdapter.items.get(0)).getBroadcastId());
		// The count stays at 2 because the pushed comment moves the existing thread to the top and
		// adds no new row.
		assertEquals(2, screen.commentAdapter.getCount());
		bob.replyBroadcast(second.getId(), "回来");
		// With refresh flag 3 set, the pause and resume that follow make the tab reload and show
		// the comment made while it was away.
		TaltanorApplication.refreshFlags[3] = 1;
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
		Host.await(() -> Host.texts(screen).contains("bob:回来"));
	}

	/** J27: a thread's portrait and a notice's name open the user's page. */
	@Test
	public void rowLinksOpenUsers() {
		NotificationActivity screen = open();
		// Child 1 is the top thread, on one of amy's broadcasts, so its portrait opens amy's page
		// with her register time as the uid.
		list(screen).getChildAt(1).findViewById(R.id.ivItemPortrait).performClick();
		Intent user = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfoUI.class.getName(), user.getComponent().getClassName());
		assertEquals(amy.getRegisterTime(), user.getLongExtra("uid", 0));
		screen.findViewById(R.id.titleRight).performClick();
		Host.await(() -> screen.noticeAdapter.getCount() == 2);
		list(screen).getChildAt(1).findViewById(R.id.tvItemName).performClick();
		user = shadowOf(screen).getNextStartedActivity();
		// The notice's name opens bob's page by name, and a nonzero uid is passed as well.
		assertEquals("bob", user.getStringExtra("username"));
		assertFalse(user.getLongExtra("uid", 0) == 0);
	}

	/** J27: the links in a notice's text, two user names, a place and a web address, open their screens, the address in any browser. */
	@Test
	public void noticeTextLinksOpenTheirScreens() throws Exception {
		// The message holds two "//" user names, an "@" place and a web address, which become four
		// links in the notice.
		Host.otherUser("carol").addFriend(amy.getRegisterTime(), "//bob //dan 在@故宫 http://site.example/a");
		NotificationActivity screen = open();
		screen.findViewById(R.id.titleRight).performClick();
		Host.await(() -> screen.noticeAdapter.getCount() == 3);
		TextView content = (TextView) list(screen).getChildAt(1).findViewById(R.id.tvItemContent);
		Spanned text = (Spanned) content.getText();
		// The shown text drops the "//" before user names but keeps the "@" before the place.
		assertEquals("carol 关注了你: bob dan 在@故宫 http://site.example/a", text.toString());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Main";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/a")), browser);
		// With activity checks on, starting an activity fails unless it resolves, so the address
		// needs the fake browser registered above it.
		shadowOf(screen.getApplication()).checkActivities(true);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
			link.onClick(content);
			// Each link's shown text is mapped to the intent its click started, so the four
			// entries can be checked by text.
			opened.put(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString(), shadowOf(screen).getNextStartedActivity());
		}
		assertEquals(4, opened.size());
		// The username extra keeps the "//" prefix that the shown text drops.
		assertEquals("//bob", opened.get("bob").getStringExtra("username"));
		assertEquals("//dan", opened.get("dan").getStringExtra("username"));
		assertEquals("@故宫", opened.get("@故宫").getStringExtra("placename"));
		assertEquals("http://site.example/a", opened.get("http://site.example/a").getDataString());
	}

	/** J28: Back asks to exit; OK logs out, closes the screens and ends the process. */
	@Test
	public void backExitsTheApp() {
		NotificationActivity screen = open();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advancing by zero runs the work the OK click posted, which logs out, finishes the
		// screens and kills the process.
		Host.advance(0);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(TaltanorApplication.loggedIn);
		assertTrue(screen.isFinishing());
	}
}
