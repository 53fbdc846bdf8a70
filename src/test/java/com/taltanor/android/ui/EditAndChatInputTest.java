/*
 * Exercises EditUI and LetterChattingListUI against a running server with two accounts. One
 * account is logged in through the app; the other acts through its own WwwApi and owns the place
 * and post that the tests comment on. Each EditUI is built for one type extra, filled and sent
 * through the right title button. The result is then checked from the other account's side once
 * the app's success toast has appeared. The chat test starts TaltanorService and uses
 * Host.answerPicture to answer the screen's pending gallery or camera request.
 */
package com.taltanor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.letter.LetterChattingListUI;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.Notice;
import com.taltanor.wwwAPI.types.Place;

import appserver.AppServer;

/** The edit screen's types and the emoticon panel, and the chat screens' input. */
@RunWith(RobolectricTestRunner.class)
public class EditAndChatInputTest {
	private AppServer server;
	private WwwApi bob;
	private Place place;
	private Broadcast post;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Host.mountCard();
		Host.logIn("amy", "amy@example.com", "secret1");
		bob = Host.otherUser("bob");
		place = bob.createPlace("北海", "西城区文津街", "公园", 39.9254, 116.3894, "");
		post = bob.postBroadcast(place.getPlaceId(), "北海划船", "", false, "");
	}

	@After
	public void tearDown() {
		Host.stopServices();
		server.stop();
	}

	private static EditUI edit(Intent intent) {
		return Robolectric.buildActivity(EditUI.class, intent).setup().get();
	}

	private static Intent type(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), EditUI.class).putExtra("type", type);
	}

	/**
	 * Clicking send is expected to finish the screen at once, while the success toast comes later,
	 * so callers wait for it separately.
	 */
	private static void send(EditUI screen, String text) {
		((EditText) screen.findViewById(R.id.et_text)).setText(text);
		screen.findViewById(R.id.llRightButton).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Polls until the latest toast's text equals the given text exactly.
	 */
	private static void awaitToast(String text) {
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** J36: comment, reply, feedback and forward (ticked: also as a comment) each send the text under their title, and say so. */
	@Test
	public void editTypesSend() throws Exception {
		// EditUI reads its extras by these full key strings, so they must match exactly.
		String bid = "com.taltanor.android.intent.extra.BID";
		EditUI comment = edit(type(1).putExtra(bid, post.getId()));
		assertEquals("评论", ((TextView) comment.findViewById(R.id.tvTitle)).getText().toString());
		send(comment, "我也去");
		awaitToast("评论成功");
		// The new comment appears as the first of the other account's followed broadcasts: a
		// CommentMessage2 whose last comment is the text just sent.
		CommentMessage2 thread = (CommentMessage2) bob.getFollowedBroadcasts(0, 30).get(0);
		assertEquals("我也去", thread.getLastComment().getContent());
		// This reply screen is only inspected for its hint, which names the replied-to user; it is
		// never sent.
		EditUI reply = edit(type(2).putExtra("com.taltanor.android.intent.extra.CMID", thread.getLastComment().getId()).putExtra("username", "amy"));
		assertEquals("回复:amy", ((EditText) reply.findViewById(R.id.et_text)).getHint().toString());
		// The other account replies so the app user has a comment of theirs to answer. That
		// comment's id becomes the CMID of the second reply screen.
		bob.replyBroadcast(post.getId(), "好");
		Comment mine = ((CommentMessage2) bob.getFollowedBroadcasts(0, 30).get(0)).getLastComment();
		EditUI answer = edit(type(2).putExtra("com.taltanor.android.intent.extra.CMID", mine.getId()).putExtra("username", "bob"));
		send(answer, "谢谢");
		awaitToast("回复成功");
		assertEquals("谢谢", ((CommentMessage2) bob.getFollowedBroadcasts(0, 30).get(0)).getLastComment().getContent());
		// Type 3 needs no extras. Its text arrives as a letter whose receiver name is the feedback
		// title.
		send(edit(type(3)), "很好用");
		awaitToast("发送成功！");
		assertEquals("意见反馈", ((Letter) TaltanorApplication.api.getLetters(0, 30).getItems().get(0)).getReceiverName());
		// Forward gets both the post id and its place id, and with them the same-time option row
		// is shown.
		EditUI forward = edit(type(4).putExtra(bid, post.getId()).putExtra("com.taltanor.android.intent.extra.PLACEID", place.getPlaceId()));
		assertEquals(View.VISIBLE, forward.findViewById(R.id.ll_operation_thesame).getVisibility());
		forward.findViewById(R.id.rb_comment_sametime).performClick();
		send(forward, "转发");
		awaitToast("转发成功");
		// The forward reaches the post's author as a notice holding the forwarded text. Because
		// the box was ticked, it also becomes a comment, which may appear after the toast, hence
		// the wait.
		assertTrue(((Notice) bob.getNotices(0, 30).get(0)).getEncodedData().contains("转发了你的说说: 转发"));
		Host.await(() -> "转发".equals(((CommentMessage2) bob.getFollowedBroadcasts(0, 30).get(0)).getLastComment().getContent()));
	}

	/** J37: the face button opens the panel; a face goes in as [name] (also after a "//name" the box shows as the name), delete takes out the last character or face, Back closes the panel first. */
	@Test
	public void emoticonPanel() {
		EditUI screen = edit(type(3));
		EditText text = (EditText) screen.findViewById(R.id.et_text);
		text.setText("你好");
		// The cursor goes to the end, so the face is inserted after the two existing characters.
		text.setSelection(2);
		View panel = screen.findViewById(R.id.emotion_view);
		ImageView faceButton = (ImageView) screen.findViewById(R.id.ib_face_keyboard);
		faceButton.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(R.drawable.btn_insert_keyboard, shadowOf(faceButton.getDrawable()).getCreatedFromResId());
		GridView grid = (GridView) panel.findViewById(R.id.gridView);
		// Clicks the first face. The pattern asks only for a bracketed non-empty name after the
		// text, so the test does not depend on which face comes first.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(text.getText().toString().matches("你好\\[[^\\]]+\\]"));
		String face = text.getText().toString();
		text.append("啊");
		// Delete works backwards from the end: first the plain character just appended, then the
		// whole bracketed face as one unit, then a single character of what remains.
		panel.findViewById(R.id.delete_btn).performClick();
		assertEquals(face, text.getText().toString());
		panel.findViewById(R.id.delete_btn).performClick();
		assertEquals("你好", text.getText().toString());
		panel.findViewById(R.id.delete_btn).performClick();
		assertEquals("你", text.getText().toString());
		text.setText("//bob");
		text.setSelection(5);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// With //bob before the cursor, the box ends up holding only bob followed by the face.
		// face.substring(2) removes the two leading characters from the earlier result, leaving
		// just the bracketed face.
		assertEquals("bob" + face.substring(2), text.getText().toString());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Opens the picture menu and picks an item by position. As this test uses them, 0 is the
	 * camera, 1 the gallery and 2 removal.
	 */
	private static void chooseFromPictureMenu(Activity chat, int item) {
		chat.findViewById(R.id.ib_insert_pic).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
	}

	/** J38: a picture from the gallery or the camera is previewed, can be removed, and is dropped when the screen pauses. */
	@Test
	public void chatPictureInput() throws Exception {
		TaltanorService.start();
		Host.runServices();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterChattingListUI.class)
				.putExtra("placeid", 2L).putExtra("title", "意见反馈");
		LetterChattingListUI chat = Robolectric.buildActivity(LetterChattingListUI.class, intent).setup().get();
		View preview = chat.findViewById(R.id.iv_insertpic);
		chooseFromPictureMenu(chat, 1);
		assertEquals(Intent.ACTION_PICK, shadowOf(chat).peekNextStartedActivityForResult().intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(chat).peekNextStartedActivityForResult().intent.getData());
		// Answers the pending request with a 40 by 30 picture, which the preview then shows.
		Host.answerPicture(chat, 40, 30);
		assertEquals(View.VISIBLE, preview.getVisibility());
		chooseFromPictureMenu(chat, 2);
		assertEquals(View.GONE, preview.getVisibility());
		chooseFromPictureMenu(chat, 0);
		Intent camera = shadowOf(chat).peekNextStartedActivityForResult().intent;
		// The camera request names this file as its output. Keeping its path lets the test check
		// that pausing deletes it.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Host.answerPicture(chat, 40, 30);
		assertEquals(View.VISIBLE, preview.getVisibility());
		new android.app.Instrumentation().callActivityOnPause(chat);
		assertEquals(View.GONE, preview.getVisibility());
		assertFalse(shot.exists());
	}
}
