/*
 * Follows the letter flow from another user's profile. bob, a separate client, writes to alice
 * before any screen opens. alice opens bob's profile and goes from there to their letters, where
 * she sends text with a gallery picture. bob's second letter then has to arrive by push from the
 * service started in the test. What was sent is checked from bob's side with getLetterDialog.
 */
package com.taltanor.android.ui.letter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LetterJobsTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		Host.stopServices();
		server.stop();
	}

	/** From a profile the user opens the letters with that user, reads, sends one with a picture, and gets the answer pushed. */
	@Test
	public void lettersFromProfile() throws Exception {
		WwwApi bob = Host.otherUser("bob");
		// bob's register time serves as his user id in the profile's "uid" extra.
		long bobId = bob.getCurrentUser().getRegisterTime();
		UserInfo alice = Host.logIn("alice", "alice@example.com", "secret1");
		// The service runs before the screens open, so bob's later letter can arrive without a
		// refresh.
		TaltanorService.start();
		Host.runServices();
		bob.sendLetter(alice.getRegisterTime(), "你好alice", "");
		UserInfoUI profile = (UserInfoUI) Host.start(new Intent(TaltanorApplication.appContext, UserInfoUI.class).putExtra("uid", bobId));
		// The send-message row is clicked only once the profile has loaded enough to show it.
		Host.await(() -> profile.findViewById(R.id.llSendMessage).isShown());
		profile.findViewById(R.id.llSendMessage).performClick();
		// Host.follow gives the screen the profile started, here the letters with bob.
		LetterChattingListUI letters = (LetterChattingListUI) Host.follow(profile);
		Host.await(() -> letters.adapter.getCount() == 1);
		// Host.row is used only to prove that the letter received before opening is listed.
		Host.row(letters.chattingList, "你好alice");

		letters.findViewById(R.id.ib_insert_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.answerPicture(letters, 50, 50);
		((TextView) letters.findViewById(R.id.message_text)).setText("你好bob");
		letters.findViewById(R.id.message_btn).performClick();
		Host.await(() -> letters.adapter.getCount() == 2);
		// Read from bob's side, so index 0 is the newest letter, the one just sent.
		PlaceList sent = bob.getLetterDialog(alice.getRegisterTime(), 0, 10);
		assertEquals("你好bob", ((Letter) sent.get(0)).getContent());
		assertFalse(((Letter) sent.get(0)).getPicture().isEmpty());
		assertEquals(View.GONE, letters.findViewById(R.id.iv_insertpic).getVisibility());
		ImageView pic = (ImageView) Host.row(letters.chattingList, "你好bob").findViewById(R.id.tweet_upload_pic1);
		Host.await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading);

		bob.sendLetter(alice.getRegisterTime(), "在吗", "");
		Host.await(() -> letters.adapter.getCount() == 3);
		// The pushed letter is added at the end, as the third item at index 2.
		assertEquals("在吗", ((Letter) letters.adapter.items.get(2)).getContent());
	}
}
