/*
 * Covers the profile screens against a local server. setUp creates bob through a second API
 * client, logs alice in as the app's user, starts the service and has alice create one place.
 * Tests build screens either inside the main tab activity, as the own-profile tab, or standalone
 * with extras such as uid, username and type. They act through clicks, touch events, dialog items
 * and delivered results. Each test checks the views, the latest toast and the server through the
 * app's API, which is alice's, while the bob client acts as the other side. The 800dp-high screen
 * qualifier sets how many list rows are laid out for row lookups and touches.
 */
package com.taltanor.android.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The profile screens: own and another's profile, editing info and note, user lists, third-party profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UserJobsTest {
	private AppServer server;
	private WwwApi bob;
	/**
	 * bob's getRegisterTime serves as his user id in every extra and call below.
	 */
	private long bobId;
	private UserInfo alice;
	private Place place;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		bob = Host.otherUser("bob");
		bobId = bob.getCurrentUser().getRegisterTime();
		alice = Host.logIn("alice", "alice@example.com", "secret1");
		// The service is started only after alice has logged in.
		TaltanorService.start();
		Host.runServices();
		place = TaltanorApplication.api.createPlace("故宫", "景山前街4号", "博物院", 39.9163, 116.3972, "");
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		Host.stopServices();
		server.stop();
	}

	private static Activity open(Class<? extends Activity> type, Intent extras) {
		return Host.start(extras.setClass(TaltanorApplication.appContext, type));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The own profile tab fetches and shows the counts and the latest posts; a long-press deletes a
	 * post without opening it, and a post deleted elsewhere is gone when the tab comes back.
	 */
	@Test
	public void myProfileShowsCountsPostsAndDeletes() throws Exception {
		// alice follows bob, sets sex 1 and a portrait, and posts twice. Reloading the current
		// user afterwards lets the tab read the updated info instead of the state cached at
		// log-in.
		TaltanorApplication.api.addFriend(bobId, "");
		TaltanorApplication.api.editUserInfo("alice", 1, Host.picture(64, 64, 0xff33aa33).getPath(), "", "", "", "", "");
		TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第一条说说", "", false, "");
		TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第二条说说", "", false, "");
		TaltanorApplication.currentUser = TaltanorApplication.api.getCurrentUser();
		// bob follows alice, so her fans count is 1 when the tab loads.
		bob.addFriend(alice.getRegisterTime(), "");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ActivityController<MyInfoUI> tab = Robolectric.buildActivity(MyInfoUI.class, new Intent(main, MyInfoUI.class));
		// Giving the tab activity the main activity as its parent before setup makes it run as a
		// tab.
		shadowOf(tab.get()).setParent(main);
		MyInfoUI my = tab.setup().get();
		// Waits for both the posts and the fans count, since both must be on screen before the
		// checks below.
		Host.await(() -> my.adapter.getCount() == 2 && "1".equals(text(my, R.id.tvUserFans_count)));
		assertEquals("alice", text(my, R.id.tvNick));
		assertEquals("1", text(my, R.id.tvUserAttention_Count));
		// The follow toolbar is hidden on the user's own profile.
		assertEquals(View.GONE, my.findViewById(R.id.llToolBar).getVisibility());
		ImageView portrait = (ImageView) my.findViewById(R.id.ivPortrait);
		// The portrait must move off the default blank_boy drawable once the uploaded picture
		// loads.
		Host.await(() -> shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.drawable.blank_boy);

		ListView list = (ListView) my.findViewById(R.id.lvShuoShuo);
		View row = Host.row(list, "第一条说说");
		// A down event, then the tap and long-press timeouts on the clock, then an up event at the
		// same point make a long press at the row's centre.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		Host.advance(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		// The long press must not open the post. Its menu's item 0 deletes the post, leaving the
		// post counter ending in 1 and one post on the server.
		assertNull(shadowOf(my).getNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.await(() -> text(my, R.id.tvShuoshuo).endsWith("1"));
		assertEquals(my.getString(R.string.delete_success_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(1, TaltanorApplication.api.getUserBroadcasts(alice.getRegisterTime(), 0, 10).size());

		// The remaining post is deleted on the server and a new one is posted without the screen's
		// involvement. Pausing and resuming must reload so that only the new post is listed.
		TaltanorApplication.api.deleteBroadcast(((Broadcast) my.adapter.items.get(0)).getId());
		TaltanorApplication.api.postBroadcast(place.getPlaceId(), "第三条说说", "", false, "");
		tab.pause().resume();
		Host.row(list, "第三条说说");
		assertEquals(1, my.adapter.getCount());
	}

	/** A user name linked in a text opens that user's profile. */
	@Test
	public void userLinkInTextOpensProfile() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// highlightLinks turns "//bob" in the text into a clickable span that covers only the name
		// bob.
		android.text.SpannableStringBuilder text = com.taltanor.android.image.TextHelper.highlightLinks(screen, "//bob 来过", 0);
		android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
		assertEquals("bob", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		links[0].onClick(new View(screen));
		// The span's click starts bob's profile, which must load his name and stay open.
		UserInfoUI profile = (UserInfoUI) Host.follow(screen);
		Host.await(() -> "bob".equals(text(profile, R.id.tvNick)));
		assertFalse(profile.isFinishing());
	}

	/** Another user's profile: posts, their info read-only, follow from the toolbar, blacklist after confirming; a follow that fails says so. */
	@Test
	public void otherProfileFollowAndBlacklist() throws Exception {
		bob.postBroadcast(place.getPlaceId(), "bob的说说", "", false, "");
		UserInfoUI profile = (UserInfoUI) open(UserInfoUI.class, new Intent().putExtra("uid", bobId).putExtra("username", "bob"));
		// shuoshuoList being set marks the profile's load, and the post row and bob's name come
		// from it.
		Host.await(() -> profile.shuoshuoList != null);
		Host.row((ListView) profile.findViewById(R.id.lvShuoShuo), "bob的说说");
		assertEquals("bob", text(profile, R.id.tvNick));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.llToolBar).getVisibility());
		profile.findViewById(R.id.rlmodifyInfo).performClick();
		Intent info = shadowOf(profile).getNextStartedActivity();
		// On another user's profile, the info screen opens with type 1 and his nickname, whereas
		// the own-info editor below uses type 0.
		assertEquals(1, info.getIntExtra("type", 0));
		assertEquals("bob", info.getStringExtra("nickname"));

		profile.findViewById(R.id.llAddToFriend).performClick();
		// The toolbar follow succeeds with a toast, turns the right button into cancel-follow with
		// its background, and gives bob one entry in his getFriends list of type 1.
		Host.await(() -> "关注操作成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(profile.getString(R.string.user_delattention), text(profile, R.id.llRightButton));
		assertEquals(R.drawable.bg_cancel_attend, shadowOf(profile.findViewById(R.id.llAddToFriend).getBackground()).getCreatedFromResId());
		assertEquals(1, bob.getFriends(bobId, 1, 0, 10).size());

		profile.blacklistLayout.performClick();
		// Blacklisting needs the dialog's positive button. Afterwards the blacklist row stops
		// being clickable and the server lists one blocked user.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> !profile.blacklistLayout.isClickable());
		assertEquals(1, TaltanorApplication.api.getBlacklist(10, 1).size());

		// With the server stopped, the next follow click fails. The busy toast shows and the
		// button keeps its cancel-follow label.
		server.stop();
		profile.findViewById(R.id.llAddToFriend).performClick();
		Host.await(() -> "服务器忙。。。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(profile.getString(R.string.user_delattention), text(profile, R.id.llRightButton));
	}

	/** Editing one's info: a taken nickname is refused on leaving the field; a new one, a picked birthday, a phone and an avatar from the gallery, kept over a pause, are saved. */
	@Test
	public void editInfoChecksNameAndSaves() throws Exception {
		// Type 0 edits the current user's own info, so the nickname field starts as alice.
		ActivityController<EditUserInfoUI> screen = Robolectric.buildActivity(EditUserInfoUI.class, new Intent().putExtra("type", 0)).setup();
		EditUserInfoUI edit = screen.get();
		assertEquals("alice", edit.nickEdit.getText().toString());
		edit.nickEdit.setText("bob");
		// Moving focus away from the nickname triggers the name check. bob is taken, so the label
		// shows the exists message and the field goes back to alice.
		edit.telephoneEdit.requestFocus();
		Host.await(() -> edit.nickLabel.getText().toString().contains(edit.getString(R.string.user_name_already_exists)));
		assertEquals("alice", edit.nickEdit.getText().toString());
		edit.findViewById(R.id.llUploadPortrait).performClick();
		// Portrait menu item 1 picks from the gallery. answerPicture supplies a 120 by 120
		// picture, and the pause and resume check that it is kept.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(edit).peekNextStartedActivityForResult().intent.getData());
		Host.answerPicture(edit, 120, 120);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ivPortrait).getVisibility());
		screen.pause().resume();

		edit.nickEdit.setText("阿丽");
		edit.telephoneEdit.setText("13800000000");
		// The birthday field opens its date picker on a touch-up event rather than a click.
		edit.birthdayEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1995, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running pending work lets the picked date reach the birthday field before saving.
		Host.advance(0);
		edit.findViewById(R.id.llRightButton).performClick();
		Host.await(edit::isFinishing);
		assertEquals(edit.getString(R.string.edit_myinfo_ok), ShadowToast.getTextOfLatestToast());
		// The saved user stores the phone as getStreet and the birthday text as getZipCode. getAge
		// is 1, the head image is set, and the app's current user carries the new name too.
		UserInfo saved = TaltanorApplication.api.getCurrentUser();
		assertEquals("阿丽", saved.getRealName());
		assertEquals("13800000000", saved.getStreet());
		assertEquals(edit.birthdayEdit.getText().toString(), saved.getZipCode());
		assertEquals(1, saved.getAge());
		assertEquals("阿丽", TaltanorApplication.currentUser.getRealName());
		assertFalse(saved.getHeadImage().isEmpty());
	}

	/**
	 * The emoticon key deletes a whole [tag], then the last character; a share turned off stays off and a
	 * cancelled camera attaches nothing; the gallery offers the user's photos; a note with a photo
	 * from the camera is sent and the screen returns newShuoshuo.
	 */
	@Test
	public void noteWithCameraPhotoIsSent() throws Exception {
		Host.mountCard();
		// The sync preference starts with one share target, so sharing is on when the note screen
		// opens.
		TaltanorApplication.preferences.edit().putString("spacenote_syn", "sina,").commit();
		ActivityController<EditUserNoteUI> screen = Robolectric.buildActivity(EditUserNoteUI.class).setup();
		EditUserNoteUI note = screen.get();
		note.shoutEdit.setText("今天天气好[大笑]");
		// The first delete removes the whole [大笑] tag and the second removes the last character 好,
		// leaving 今天天气.
		note.findViewById(R.id.delete_btn).performClick();
		note.findViewById(R.id.delete_btn).performClick();
		assertEquals("今天天气", note.shoutEdit.getText().toString());
		// Turning sharing off sets the button's tag to false, and the tag must still be false
		// after the camera round trip.
		note.weiboButton.performClick();
		note.findViewById(R.id.btnAddPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		screen.pause();
		// The camera is cancelled while the screen is paused, and on resume no photo is attached.
		shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		screen.resume();
		assertFalse(note.hasPhoto);
		assertEquals(false, note.weiboButton.getTag());
		note.findViewById(R.id.btnAddPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(note).getNextStartedActivityForResult().intent.getData());
		note.findViewById(R.id.btnAddPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A 100 by 80 camera picture is attached this time. Sending then finishes the screen with
		// newShuoshuo true in the result.
		Host.answerPicture(note, 100, 80);
		assertTrue(note.hasPhoto);
		note.findViewById(R.id.llRightButton).performClick();
		Host.await(note::isFinishing);
		assertEquals(note.getString(R.string.edit_my_note), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(note).getResultIntent().getBooleanExtra("newShuoshuo", false));
		assertEquals("今天天气", TaltanorApplication.api.getCurrentUser().getNameTag());
		// The server keeps the text as the name tag, and the sync preference is emptied because
		// sharing was turned off.
		assertEquals("", TaltanorApplication.preferences.getString("spacenote_syn", null));
	}

	/** The fans list follows back from a row; the blacklist shows the blocked user and moves them out, and pages. */
	@Test
	public void fansAndBlacklist() throws Exception {
		// bob and carol both follow alice, and alice then blacklists carol.
		bob.addFriend(alice.getRegisterTime(), "");
		WwwApi carol = Host.otherUser("carol");
		long carolId = carol.getCurrentUser().getRegisterTime();
		carol.addFriend(alice.getRegisterTime(), "");
		TaltanorApplication.api.setBlacklist(carolId, 1);
		// Type 1 lists alice's fans. bob's row offers a follow, which becomes cancel-follow once
		// the server accepts it, and alice's getFriends of type 2 then has one entry.
		FriendsListUI fans = (FriendsListUI) open(FriendsListUI.class, new Intent().putExtra("uid", alice.getRegisterTime()).putExtra("username", "alice").putExtra("type", 1));
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		TextView follow = (TextView) Host.row(list, "bob").findViewById(R.id.btnAttend);
		assertEquals(fans.getString(R.string.attend), follow.getText().toString());
		follow.performClick();
		Host.await(() -> fans.getString(R.string.user_delattention).equals(((TextView) Host.row(list, "bob").findViewById(R.id.btnAttend)).getText().toString()));
		assertEquals(1, TaltanorApplication.api.getFriends(alice.getRegisterTime(), 2, 0, 10).size());

		// Type 3 lists the blacklist. carol is its only entry, and her row's button moves her out,
		// leaving the empty view with the info_null text and an empty blacklist on the server.
		FriendsListUI blocked = (FriendsListUI) open(FriendsListUI.class, new Intent().putExtra("uid", alice.getRegisterTime()).putExtra("username", "alice").putExtra("type", 3));
		View row = Host.row((ListView) blocked.findViewById(android.R.id.list), "carol");
		assertEquals(carolId, ((UserInfo) blocked.adapter.getItem(0)).getRegisterTime());
		row.findViewById(R.id.btnAttend).performClick();
		Host.await(() -> blocked.findViewById(R.id.lyEmptyView).getVisibility() == View.VISIBLE);
		assertEquals(blocked.getString(R.string.info_null), text(blocked, R.id.tvEmpty));
		assertTrue(TaltanorApplication.api.getBlacklist(10, 1).isEmpty());

		// 31 blocked, 30 a page: "more" brings the second page; a reload after moving one out starts at the first.
		TaltanorApplication.api.setBlacklist(bobId, 1);
		for (int i = 0; i < 29; i++) {
			TaltanorApplication.api.setBlacklist(Host.otherUser("user" + i).getCurrentUser().getRegisterTime(), 1);
		}
		// The blocking order is bob, then user0 to user28, then carol, 31 in all. With 30 per
		// page, bob lands on the second page.
		TaltanorApplication.api.setBlacklist(carolId, 1);
		// Tapping the empty view reloads the list.
		blocked.findViewById(R.id.lyEmptyView).performClick();
		Host.await(() -> blocked.adapter.getCount() == 30);
		ListView list2 = (ListView) blocked.findViewById(android.R.id.list);
		// Clicking the footer loads page two, whose only row, bob, becomes item 30.
		list2.getAdapter().getView(list2.getAdapter().getCount() - 1, null, list2).performClick();
		Host.await(() -> blocked.adapter.getCount() == 31 && ((UserInfo) blocked.adapter.getItem(30)).getRegisterTime() == bobId);
		Host.row(list2, "carol").findViewById(R.id.btnAttend).performClick();
		// Moving carol out reloads from page one. 31 minus 1 leaves 30 users, which fit on one
		// page with bob at item 29.
		Host.await(() -> blocked.adapter.getCount() == 30 && ((UserInfo) blocked.adapter.getItem(29)).getRegisterTime() == bobId);
	}

	/** A bound weibo account opens from the own profile: the weibo profile, its link and the notes synced to it. */
	@Test
	public void thirdPartyProfileFromOwnProfile() throws Exception {
		// Binds a third-party account through the web endpoint using alice's auth cookie. With
		// redirects not followed, a 302 response is the expected answer.
		HttpURLConnection bind = (HttpURLConnection) new URL("http://site.example/cp.php?ac=tosync&op=sina").openConnection();
		bind.setInstanceFollowRedirects(false);
		bind.setRequestProperty("Cookie", "taltanor_auth=" + TaltanorApplication.appContext.getSharedPreferences("account", 0).getString("taltanor_auth", ""));
		assertEquals(302, bind.getResponseCode());
		// The note is saved with a sync list naming the account, so it must show on the
		// third-party profile.
		TaltanorApplication.api.editUserNote("同步到微博", "sina,mine,", "");
		TaltanorApplication.currentUser = TaltanorApplication.api.getCurrentUser();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MyInfoUI my = Host.startTab(main, MyInfoUI.class);
		// The account icon on the own profile opens ThirdPartyUserInfoUI, which lists the synced
		// note along with alice's name and counts.
		my.findViewById(R.id.ivSina).performClick();
		Activity weibo = Host.follow(my);
		assertEquals(ThirdPartyUserInfoUI.class, weibo.getClass());
		Host.row((ListView) weibo.findViewById(R.id.lvInfo), "同步到微博");
		assertEquals("alice", text(weibo, R.id.tvNick));
		assertEquals("1", text(weibo, R.id.tvnum1));
		assertEquals("0", text(weibo, R.id.tvnum3));
		weibo.findViewById(R.id.tvtitle).performClick();
		// Tapping the title opens the profile link through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(weibo).getNextStartedActivity().getAction());
	}
}
