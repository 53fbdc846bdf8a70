/*
 * Runs the login, registration, guide and exit journeys, each against a fresh server. Most tests
 * build LoginUI, RegisterUI or GuideUI directly, type into their fields with type and click.
 * Host.follow then gives the screen each one started next. Picker, camera and sign-in results are
 * fed back with receiveResult. The start of the push service is read from the application's queue
 * of started services.
 */
package com.taltanor.android.ui.login;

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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.SplashActivity;
import com.taltanor.android.ui.WebViewActivity;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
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

	private static LoginUI openLogin() {
		return Robolectric.buildActivity(LoginUI.class).setup().get();
	}

	/**
	 * Replaces the whole text of the EditText with that id.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** J2: a user stored by an earlier run is logged in again when the app starts. */
	@Test
	public void storedUserSkipsTheLoginForm() throws Exception {
		Host.logIn("阿明", "ming@example.com", "secret1");
		// Clearing currentUser and running the application's onCreate again leaves only the stored
		// user to log in from, as on a new start.
		TaltanorApplication.currentUser = null;
		((TaltanorApplication) RuntimeEnvironment.getApplication()).onCreate();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity login = Host.follow(splash);
		assertTrue(login instanceof LoginUI);
		// LoginUI finishes itself and goes straight on to the main tabs without showing the form.
		assertTrue(login.isFinishing());
		assertTrue(Host.follow(login) instanceof MainTabActivity);
		assertEquals("阿明", TaltanorApplication.currentUser.getRealName());
	}

	/** J3: the button waits for both fields; a good login stores the user, starts the push service and opens the guide. */
	@Test
	public void emailLoginOpensGuide() throws Exception {
		TaltanorApplication.api.register("阿明", "secret1", "ming@example.com", 1, null);
		LoginUI login = openLogin();
		Button button = (Button) login.findViewById(R.id.bnLogin);
		// The button stays off with one field filled and turns on only when both are.
		assertFalse(button.isEnabled());
		type(login, R.id.etLoginUsername, "ming@example.com");
		assertFalse(button.isEnabled());
		type(login, R.id.etPwd, "secret1");
		assertTrue(button.isEnabled());
		button.performClick();
		assertTrue(Host.follow(login) instanceof GuideUI);
		assertEquals("阿明", TaltanorApplication.currentUser.getRealName());
		// The push service's start is read from the application's queue of started services.
		assertEquals(TaltanorService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** J3: a wrong password keeps the form and says so. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		TaltanorApplication.api.register("阿明", "secret1", "ming@example.com", 1, null);
		LoginUI login = openLogin();
		type(login, R.id.etLoginUsername, "ming@example.com");
		type(login, R.id.etPwd, "wrong12");
		login.findViewById(R.id.bnLogin).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast must be login_failed_login_toast, with no user stored and the form still open.
		assertEquals(login.getString(R.string.login_failed_login_toast), ShadowToast.getTextOfLatestToast());
		assertNull(TaltanorApplication.currentUser);
		assertFalse(login.isFinishing());
	}

	/** J4: a third-party button opens its sign-in page; coming back signed in goes on to the guide. */
	@Test
	public void thirdPartyLoginReturnsSignedIn() throws Exception {
		LoginUI login = openLogin();
		login.findViewById(R.id.btnWeibo).performClick();
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The sign-in page is a WebViewActivity, and the test expects the Weibo button to send
		// type 2.
		assertEquals(2, page.getIntExtra("type", 0));
		// The sign-in page (a WebView) leaves the signed-in user behind, as WebPageClient does.
		Host.logIn("微博用户", "weibo@example.com", "secret1");
		// The result is RESULT_CANCELED with no data, yet the screen still goes on to the guide;
		// the logged-in user decides, not the result code.
		shadowOf(login).receiveResult(page, Activity.RESULT_CANCELED, null);
		assertTrue(Host.follow(login) instanceof GuideUI);
	}

	/** J5, J7, J8: register with a portrait from the gallery; a taken email is refused, a new one goes back to the login form. */
	@Test
	public void registerWithPortraitReturnsEmail() throws Exception {
		TaltanorApplication.api.register("旧人", "secret1", "old@example.com", 1, null);
		LoginUI login = openLogin();
		login.findViewById(R.id.bnRegist).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		RegisterUI register = (RegisterUI) Host.start(open);
		type(register, R.id.etEmail, "old@example.com");
		type(register, R.id.etNick, "新人");
		type(register, R.id.etPassword, "secret1");
		((android.widget.RadioButton) register.findViewById(R.id.rbMale)).setChecked(true);
		register.findViewById(R.id.ivPhoto).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 is the gallery choice, which must start ACTION_PICK on the external images URI.
		shadowOf(menu).clickOnItem(1);
		Intent pick = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Uri picture = Uri.parse("content://media/internal/images/media/7");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The shadow resolver is given a 40x30 JPEG for that URI, so the screen can decode the
		// picked picture.
		shadowOf(register.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(((ImageView) register.findViewById(R.id.ivPhoto)).getDrawable() instanceof BitmapDrawable);
		// a look at another app keeps the chosen portrait
		new Instrumentation().callActivityOnPause(register);
		new Instrumentation().callActivityOnResume(register);
		register.findViewById(R.id.llRightButton).performClick();
		Host.await(() -> register.getString(R.string.email_has_been_registered).equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the button is enabled again, so the user can retry with another email.
		assertTrue(register.findViewById(R.id.llRightButton).isEnabled());
		type(register, R.id.etEmail, "new@example.com");
		register.findViewById(R.id.llRightButton).performClick();
		Host.await(register::isFinishing);
		assertEquals(register.getString(R.string.regist_ok), ShadowToast.getTextOfLatestToast());
		// Register's result code and intent are passed to the login screen by hand, which then
		// fills the new email into its username field.
		shadowOf(login).receiveResult(open, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("new@example.com", ((EditText) login.findViewById(R.id.etLoginUsername)).getText().toString());
		// A non-empty head image for the new account shows the portrait was uploaded with the
		// registration.
		assertFalse(android.text.TextUtils.isEmpty(TaltanorApplication.api.login("new@example.com", "secret1").getHeadImage()));
	}

	/** J7, J8: the form names the first thing missing, in order, until the camera gives the portrait. */
	@Test
	public void registerFormNamesWhatIsMissing() throws Exception {
		Host.mountCard();
		RegisterUI register = Robolectric.buildActivity(RegisterUI.class).setup().get();
		TextView hint = (TextView) register.findViewById(R.id.tvHit);
		// Each row gives email, nick, password and the name of the expected hint string. Each row
		// fixes one more field, so the hint moves on one rule at a time. For example, a
		// one-character nick gives user_name_is_not_legitimate, and "12345" gives password_is_min
		// while "123456" passes.
		String[][] steps = {
				{ "", "", "", "email_is_empty" },
				{ "new@example", "", "", "email_format_is_wrong" },
				{ "new@example.com", "", "", "username_is_empty" },
				{ "new@example.com", "新", "", "user_name_is_not_legitimate" },
				{ "new@example.com", "新人", "", "password_is_empty" },
				{ "new@example.com", "新人", "12345", "password_is_min" },
				{ "new@example.com", "新人", "123456", "sex_is_empty" } };
		for (String[] step : steps) {
			type(register, R.id.etEmail, step[0]);
			type(register, R.id.etNick, step[1]);
			type(register, R.id.etPassword, step[2]);
			register.findViewById(R.id.llRightButton).performClick();
			// Turns the string name into its resource id at run time.
			int id = register.getResources().getIdentifier(step[3], "string", register.getPackageName());
			assertEquals(register.getString(id), hint.getText().toString());
		}
		((android.widget.RadioButton) register.findViewById(R.id.rbMale)).setChecked(true);
		register.findViewById(R.id.llRightButton).performClick();
		// With a sex chosen, the photo is the only thing still missing.
		assertEquals(register.getString(R.string.must_upload_photo), hint.getText().toString());
		register.findViewById(R.id.llUploadPortrait).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(register).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// Item 0 is the camera, which is given its picture through the EXTRA_OUTPUT file. So a
		// 40x30 JPEG is written to that path before RESULT_OK comes back with null data.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(((ImageView) register.findViewById(R.id.ivPhoto)).getDrawable() instanceof BitmapDrawable);
		// Once a photo is set, the hint is hidden altogether.
		assertEquals(View.GONE, hint.getVisibility());
	}

	/** J9: Back asks first; Cancel stays, OK leaves. */
	@Test
	public void leavingRegisterAsksFirst() {
		RegisterUI register = Robolectric.buildActivity(RegisterUI.class).setup().get();
		// onKeyDown is called directly with a Back key-down event.
		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's dismissal run before the screen's state is checked.
		Host.advance(0);
		assertFalse(register.isFinishing());
		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.advance(0);
		assertTrue(register.isFinishing());
	}

	/** J10: the guide is marked seen; swipes go forward and back, past the last page to the main tabs. */
	@Test
	public void guideSwipesThroughToMainTabs() throws Exception {
		Host.logIn("阿明", "ming@example.com", "secret1");
		GuideUI guide = Robolectric.buildActivity(GuideUI.class).setup().get();
		// The guide marks itself seen as soon as it is built.
		assertTrue(TaltanorApplication.preferences.getBoolean("ISGUIDE", false));
		android.widget.ViewFlipper pages = (android.widget.ViewFlipper) guide.findViewById(R.id.viewflipper);
		swipe(guide, 300, 100);
		swipe(guide, 100, 300);
		// One swipe forward and one back return to page 0.
		assertEquals(0, pages.getDisplayedChild());
		swipe(guide, 300, 100);
		swipe(guide, 300, 100);
		// Two forward swipes reach child 2, the last page; one more leaves for the main tabs.
		assertEquals(2, pages.getDisplayedChild());
		swipe(guide, 300, 100);
		assertTrue(guide.isFinishing());
		assertTrue(Host.follow(guide) instanceof MainTabActivity);
	}

	/**
	 * Both flings pass the same velocity of -1000, so only the x positions tell forward from back:
	 * 300 to 100 goes forward, 100 to 300 goes back. Both events are at y 400.
	 */
	private static void swipe(GuideUI guide, float fromX, float toX) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 400, 0);
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 400, 0);
		guide.onFling(down, up, -1000, 0);
	}

	/** J6: Back on the login screen leaves the app: every screen gets the exit broadcast. */
	@Test
	public void backOnLoginExits() {
		LoginUI login = openLogin();
		// A second live screen shows the exit reaches activities other than the login screen.
		RegisterUI other = Robolectric.buildActivity(RegisterUI.class).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.advance(0);
		assertTrue(login.isFinishing());
		assertTrue(other.isFinishing());
		// ShadowProcess records that the app's own process was killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
