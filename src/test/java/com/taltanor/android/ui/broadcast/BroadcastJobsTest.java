/*
 * Drives the broadcast screens under Robolectric against a local AppServer. Each test first puts
 * data on the server, either through the app's own TaltanorApplication.api as alice or through
 * bob's separate WwwApi. It then opens a screen, waits with Host.await for the load, works the
 * views, and checks both the widgets and the server. setUp must start the server before anyone
 * logs in, because every later call goes to it. The fields share the fixtures: the server, bob's
 * client, alice's account and the one place every broadcast is posted to.
 */
package com.taltanor.android.ui.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The broadcast screens: detail with comments, place chat, a user's posts. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {
	private AppServer server;
	private WwwApi bob;
	private UserInfo alice;
	private Place place;

	@Before
	public void setUp() throws Exception {
		// The server comes first: the second user, the login and the place below all talk to it.
		server = Host.startServer();
		// bob is a second client with his own login, so his posts and replies come from someone
		// other than the user the app shows as logged in.
		bob = Host.otherUser("bob");
		alice = Host.logIn("alice", "alice@example.com", "secret1");
		// Created through the app's api right after alice logs in, so the place is made as alice;
		// every test posts here.
		place = TaltanorApplication.api.createPlace("故宫", "景山前街4号", "博物院", 39.9163, 116.3972, "");
	}

	@After
	public void tearDown() {
		// Torn down in reverse order of setUp: the push service and Host's services stop before
		// the server they talk to.
		TaltanorService.stop();
		Host.stopServices();
		server.stop();
	}

	/**
	 * Sets the screen class on the given intent, which keeps its extras, and starts it through
	 * Host.start. The intent passed in is changed in place.
	 */
	private static Activity open(Class<? extends Activity> type, Intent extras) {
		return Host.start(extras.setClass(TaltanorApplication.appContext, type));
	}

	/** The author reads a broadcast, comments on it, then selects another user's two comments (still marked after a pull) and deletes them. */
	@Test
	public void detailCommentsAndDelete() throws Exception {
		Broadcast post = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "我的说说", "", false, "");
		bob.replyBroadcast(post.getId(), "bob的评论");
		bob.replyBroadcast(post.getId(), "bob又评论");
		// The "bid" extra carries the broadcast id that DetailUI2 loads its text, author and
		// comments for.
		DetailUI2 detail = (DetailUI2) open(DetailUI2.class, new Intent().putExtra("bid", post.getId()));
		// Both of bob's comments must be in the adapter before anything is checked or clicked.
		Host.await(() -> detail.commentAdapter.getCount() == 2);
		assertEquals("我的说说", detail.messageText.getText().toString());
		assertEquals("alice", detail.nameText.getText().toString());
		detail.messageEdit.setText("谢谢");
		detail.sendButton.performClick();
		Host.await(() -> detail.commentAdapter.getCount() == 3);
		// The server is asked as well, so the comment reached the server and not only the screen:
		// bob's two comments plus alice's make 3.
		assertEquals(3, TaltanorApplication.api.getComments(post.getId(), 0, 10, 0).size());

		// Clicked twice. The first click lets item clicks select comments; the second click,
		// further down, deletes what is selected.
		View delete = detail.findViewById(R.id.llRightButton);
		delete.performClick();
		for (String text : new String[] { "bob的评论", "bob又评论" }) {
			// Host.row finds the row that shows the text. Its position is taken from the view, so
			// each click hits the right item whatever order the comments load in.
			View row = Host.row(detail.commentList, text);
			detail.commentList.performItemClick(row, detail.commentList.getPositionForView(row), 0);
		}
		// Asks for page 1 again, as a pull would, and waits for the loading to end. The marks are
		// read only after this, so the selection has to survive a reload.
		detail.commentList.refreshListener.onPageRequested(1);
		Host.await(() -> !detail.loadingComments);
		// Lets the reloaded rows be bound again before their delete marks are read.
		Host.advance(100);
		for (String text : new String[] { "bob的评论", "bob又评论" }) {
			android.widget.ImageView mark = (android.widget.ImageView) Host.row(detail.commentList, text).findViewById(R.id.ivDelete);
			// A row counts as selected only when its mark was made from R.drawable.selected.
			assertEquals(R.drawable.selected, shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		delete.performClick();
		Host.await(() -> detail.commentAdapter.getCount() == 1);
		// Only the author's own "谢谢" is left, so the author could delete other users' comments on
		// the post.
		PlaceList left = TaltanorApplication.api.getComments(post.getId(), 0, 10, 0);
		assertEquals(1, left.size());
		assertEquals("谢谢", ((Comment) left.get(0)).getContent());
	}

	/** Another user's posts in the shared broadcast list show the author's portrait, loaded from its URL. */
	@Test
	public void listShowsAuthorsPortrait() throws Exception {
		// Gives bob a 32x32 portrait made from a local picture file.
		bob.editUserInfo("bob", 1, Host.picture(32, 32, 0xff3366cc).getPath(), "", "", "", "", "");
		bob.postBroadcast(place.getPlaceId(), "bob的说说", "", false, "");
		// A bare Activity only serves as the adapter's context; no broadcast screen is opened.
		Activity screen = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		BroadcastListAdapter adapter = new BroadcastListAdapter(screen);
		// The adapter is fed straight from the API, so bob's post, the only one at the place, is
		// at position 0.
		adapter.setItems2(TaltanorApplication.api.getPlaceBroadcasts(place.getPlaceId(), 0, 10));
		View row = adapter.getView(0, null, new android.widget.ListView(screen));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lyItemPortrait).getVisibility());
		android.widget.ImageView portrait = (android.widget.ImageView) row.findViewById(R.id.ivItemPortrait);
		// The portrait starts as R.drawable.portrait. The wait ends once a drawable made from some
		// other source is set, which means the image from the URL has loaded.
		Host.await(() -> shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.drawable.portrait);
	}

	/** The place chat shows the place's broadcasts, posts text with a picture from the gallery, and gets others' posts pushed. */
	@Test
	public void placeChatPostsWithPicture() throws Exception {
		// The push service runs before the chat opens, so bob's later post can reach the open
		// screen without any refresh.
		TaltanorService.start();
		Host.runServices();
		bob.postBroadcast(place.getPlaceId(), "bob的说说", "", false, "");
		// "placeid" tells the chat which place's broadcasts to load; "title" goes along with it.
		PlaceChattingUI chat = (PlaceChattingUI) open(PlaceChattingUI.class, new Intent().putExtra("placeid", place.getPlaceId()).putExtra("title", "故宫"));
		Host.await(() -> chat.adapter.getCount() == 1);
		chat.findViewById(R.id.ib_insert_pic).performClick();
		// Item 1 of the picture menu is the gallery choice; Host.answerPicture then answers that
		// request with a 40x30 picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.answerPicture(chat, 40, 30);
		// The preview shows once a picture is attached; after sending it must be gone again.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_insertpic).getVisibility());
		chat.findViewById(R.id.ib_popup_btn).performClick();
		chat.findViewById(R.id.ll_synchronization).performClick();
		// Choosing synchronization from the popup shows the row of synchronization buttons; the
		// broadcast box is then ticked.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btns_synchronization).getVisibility());
		chat.findViewById(R.id.ll_synchronization_broadcast).performClick();
		assertTrue(((android.widget.CheckBox) chat.findViewById(R.id.rb_synchronization_broadcast)).isChecked());
		((android.widget.TextView) chat.findViewById(R.id.message_text)).setText("故宫的雪");
		chat.findViewById(R.id.message_btn).performClick();
		Host.await(() -> chat.adapter.getCount() == 2);
		// getPlaceBroadcasts lists the newest first, so index 0 is the post alice has just sent.
		Broadcast mine = (Broadcast) TaltanorApplication.api.getPlaceBroadcasts(place.getPlaceId(), 0, 10).get(0);
		assertEquals("故宫的雪", mine.getContent());
		// A non-empty picture URL shows that the picture was uploaded together with the text.
		assertFalse(mine.getPictureUrl().isEmpty());
		assertEquals(View.GONE, chat.findViewById(R.id.iv_insertpic).getVisibility());

		bob.postBroadcast(place.getPlaceId(), "bob又说", "", false, "");
		// The pushed post is added at the end of the adapter. So the chat lists the oldest first,
		// while the API lists the newest first.
		Host.await(() -> "bob又说".equals(((Broadcast) chat.adapter.items.get(chat.adapter.getCount() - 1)).getContent()));
		// 3 = bob's first post, alice's post and bob's pushed one.
		assertEquals(3, chat.adapter.getCount());
	}

	/** A user's posts come a page at a time (footer for more) with their pictures; the owner deletes one by long-press; a row opens its detail. */
	@Test
	public void ownPostsPagedDeletedOpened() throws Exception {
		// Only the third post carries the 80x60 picture.
		java.io.File picture = Host.picture(80, 60, 0xffcc3333);
		for (int i = 1; i <= 3; i++) {
			TaltanorApplication.api.postBroadcast(place.getPlaceId(), "说说" + i, i == 3 ? picture.getPath() : "", false, "");
		}
		// PAGENUM 2 makes a page two broadcasts long, so the three posts need two pages: 2 rows
		// first, 3 after the footer is clicked.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 2).commit();
		// alice's register time serves as her user id in the "uid" extra.
		ListOfUserUI list = (ListOfUserUI) open(ListOfUserUI.class, new Intent().putExtra("uid", alice.getRegisterTime()).putExtra("username", "alice"));
		Host.await(() -> list.adapter.getCount() == 2);
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(android.R.id.list);
		// Newest first, the first page holds 说说3 and 说说2, so the picture post is already on it.
		android.widget.ImageView pic = (android.widget.ImageView) Host.row(rows, "说说3").findViewById(R.id.tweet_upload_pic1);
		// The picture starts as the loading placeholder; the wait ends once the downloaded image
		// has replaced it.
		Host.await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading);
		// footerView is a field on the list, read by reflection; clicking it asks for the next
		// page.
		View footer = (View) org.robolectric.util.ReflectionHelpers.getField(list.findViewById(android.R.id.list), "footerView");
		footer.performClick();
		Host.await(() -> list.adapter.getCount() == 3);

		View row = Host.row(rows, "说说2");
		// The long-press listener is called directly; item 0 of the dialog that follows is the
		// delete choice.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.await(() -> list.getString(R.string.delete_success_toast).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, TaltanorApplication.api.getUserBroadcasts(alice.getRegisterTime(), 0, 10).size());
		// Both the server and the adapter drop to 2, so the row goes from the screen without a
		// reload.
		assertEquals(2, list.adapter.getCount());

		row = Host.row(rows, "说说3");
		// After the delete the adapter holds 说说3 and then 说说1, so the row clicked is item 0, and
		// its id must be the one sent as "bid".
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailUI2.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Broadcast) list.adapter.items.get(0)).getId(), detail.getLongExtra("bid", 0));
	}
}
