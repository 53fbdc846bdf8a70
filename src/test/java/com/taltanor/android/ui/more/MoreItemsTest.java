/*
 * Covers the more tab and the screens it leads to: sound settings, a single list screen, the
 * offline switch, version check, image cache, logout and binding of third-party sites. amy is
 * logged in for every test, after the server has started and the card is mounted. open builds the
 * main tabs and waits for their notice fetch before starting the more tab. tap clicks a list row
 * by position, and next takes the next started intent and checks its class. The binding test walks
 * the site's bind page over HTTP with the web view's cookies and hands the redirect back to the
 * web page's client.
 */
package com.taltanor.android.ui.more;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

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
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.ui.EditUI;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.SplashActivity;
import com.taltanor.android.ui.WebViewActivity;
import com.taltanor.android.ui.location.MapViewUI;
import com.taltanor.android.ui.search.SearchUI;
import com.taltanor.android.ui.user.FriendsListUI;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The more tab, its settings screens and the synchronization of third-party sites. */
@RunWith(RobolectricTestRunner.class)
public class MoreItemsTest {
	private AppServer server;
	private UserInfo amy;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// The card is mounted before login, so the image cache files below have somewhere to go.
		Host.mountCard();
		amy = Host.logIn("amy", "amy@example.com", "secret1");
	}

	@After
	public void tearDown() {
		Host.stopServices();
		server.stop();
	}

	private static MoreItemsActivity open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The badge count the main tabs fetch is in before the tests go on (logout forgets the user).
		Host.await(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getField(main, "noticeFetchRunning"));
		return Host.startTab(main, MoreItemsActivity.class);
	}

	private static void tap(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// A fresh row view from the adapter is clicked, with its position also used as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static Intent next(Activity screen, Class<?> type) {
		// Takes the intent off the queue, so each call sees the next one in turn.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** J29: under its title bar each row opens its screen. */
	@Test
	public void rowsOpenTheirScreens() {
		MoreItemsActivity more = open();
		assertEquals("更多", ((TextView) more.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(Host.texts(more).contains("同步设置\n"));
		// Row positions are paired with the screens they open. Rows 1, 6, 7 and 10 (offline,
		// version, cache, logout) have their own tests.
		int[] rows = { 0, 2, 3, 4, 5, 8, 9 };
		Class<?>[] screens = { SynchronizationUI.class, SoundSetting.class, SearchUI.class, MapViewUI.class, FriendsListUI.class,
				WebViewActivity.class, EditUI.class };
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			tap(more, R.id.moreItemsListView, rows[i]);
			opened[i] = next(more, screens[i]);
		}
		assertEquals(0, opened[2].getIntExtra("type", -1));
		// opened[4] is the friends list, which must name amy by her register time.
		assertEquals(amy.getRegisterTime(), opened[4].getLongExtra("uid", 0));
		assertEquals(3, opened[4].getIntExtra("type", 0));
		assertEquals(8, opened[5].getIntExtra("type", 0));
		assertEquals(3, opened[6].getIntExtra("type", 0));
	}

	/** A single screen on the list layout of the tab pages (amy's fans) has its own title bar, and its list pages. */
	@Test
	public void singleListScreenHasTitleBarAndPages() throws Exception {
		Host.otherUser("bob").addFriend(amy.getRegisterTime(), "");
		Host.otherUser("carl").addFriend(amy.getRegisterTime(), "");
		// One entry per page: carl, the newer fan, shows first, and bob appears only after the
		// last row (the load-more row) is clicked.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 1).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsListUI.class).putExtra("type", 1)
				.putExtra("uid", amy.getRegisterTime()).putExtra("username", "amy");
		Activity fans = Host.start(intent);
		assertEquals("amy的路人粉丝", ((TextView) fans.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("返回", ((TextView) fans.findViewById(R.id.llLeftButton)).getText().toString());
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		Host.await(() -> Host.texts(fans).contains("carl"));
		assertFalse(Host.texts(fans).contains("bob"));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Host.await(() -> Host.texts(fans).contains("bob"));
	}

	/** J29 offline row: sliding the switch on turns offline push on at the server and starts the service; off stops it. */
	@Test
	public void offlineSwitch() throws Exception {
		MoreItemsActivity more = open();
		ListView list = (ListView) more.findViewById(R.id.moreItemsListView);
		// Row 1 holds the slip button that switches offline push.
		View slip = list.getChildAt(1).findViewById(R.id.slipButton);
		// Earlier starts are cleared, so only the start caused by the switch counts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		long down = SystemClock.uptimeMillis();
		// A drag from x 1 to the far right edge turns the switch on. The drag back further down
		// turns it off, with times that keep increasing.
		slip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, slip.getWidth() - 1, 1, 0));
		assertTrue(TaltanorApplication.preferences.getBoolean("offline", false));
		Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(TaltanorService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The server's follow state for amy moves with the switch: 2 when it is on, 0 when it is
		// off.
		assertEquals(2, TaltanorApplication.api.getCurrentUser().getFollowState());
		slip.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_DOWN, slip.getWidth() - 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(TaltanorApplication.preferences.getBoolean("offline", true));
		Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		assertEquals(0, TaltanorApplication.api.getCurrentUser().getFollowState());
	}

	/** J29 new version: none newer gives a toast; a newer one shows its log and OK opens its download. */
	@Test
	public void newVersion() {
		MoreItemsActivity more = open();
		tap(more, R.id.moreItemsListView, 6);
		Host.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Publishes release 9999, "2.0", on the server, so the next check at row 6 finds a newer
		// version.
		server.publishRelease(9999, "2.0", "<b>新地图</b>");
		tap(more, R.id.moreItemsListView, 6);
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.TitleInfo) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The log shows as "新地图", without its bold markup.
		assertEquals("新地图", ((TextView) dialog.findViewById(R.id.TitleInfo)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.advance(0);
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download link ends with the version name followed by ".apk".
		assertTrue(download.getDataString().endsWith("/2.0.apk"));
	}

	/** J29 clear image cache: the cached pictures and avatars go, and the result is shown. */
	@Test
	public void clearImageCache() throws Exception {
		File picture = ImageFiles.createPicCacheFile("abc");
		File avatar = ImageFiles.createAvatarCacheFile("def");
		assertTrue(picture.exists() && avatar.exists());
		MoreItemsActivity more = open();
		tap(more, R.id.moreItemsListView, 7);
		Host.await(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picture.exists() || avatar.exists());
		// a plain file where the cache folder goes can't be cleared
		File folder = picture.getParentFile().getParentFile();
		for (File cache : folder.listFiles()) {
			cache.delete();
		}
		// Both steps must succeed, or the failure below would have another cause.
		assertTrue(folder.delete() && folder.createNewFile());
		tap(more, R.id.moreItemsListView, 7);
		Host.await(() -> "清除缓存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** J29 logout: after confirming, the user is forgotten and the app starts over at the splash screen. */
	@Test
	public void logout() {
		MoreItemsActivity more = open();
		tap(more, R.id.moreItemsListView, 10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.advance(0);
		Intent splash = next(more, SplashActivity.class);
		// The splash screen is started with FLAG_ACTIVITY_CLEAR_TOP set, the user is cleared and
		// the more tab finishes.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertNull(TaltanorApplication.currentUser);
		assertTrue(more.isFinishing());
	}

	/** J30: each box is stored at once and shown again; sound and vibration rows show only with alerts on. */
	@Test
	public void soundSettings() {
		SoundSetting screen = Robolectric.buildActivity(SoundSetting.class).setup().get();
		// The sound rows stay hidden until alerts are on.
		assertEquals(View.GONE, screen.findViewById(R.id.setting_layout_sound).getVisibility());
		screen.findViewById(R.id.setting_cb_alert).performClick();
		screen.findViewById(R.id.setting_cb_sound).performClick();
		screen.findViewById(R.id.setting_cb_hide_msgcontent).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_layout_shock).getVisibility());
		assertTrue(TaltanorApplication.preferences.getBoolean("alert", false));
		assertTrue(TaltanorApplication.preferences.getBoolean("sound_alert", false));
		// Each box is written to preferences at once, under "alert", "sound_alert" and "tab_show".
		assertTrue(TaltanorApplication.preferences.getBoolean("tab_show", false));
		// A second instance reads the boxes back from preferences; shock was never clicked, so it
		// stays off.
		SoundSetting again = Robolectric.buildActivity(SoundSetting.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.setting_cb_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.setting_cb_shock)).isChecked());
		again.findViewById(R.id.setting_cb_alert).performClick();
		// Turning alerts off hides the sound rows again and stores false at once.
		assertEquals(View.GONE, again.findViewById(R.id.setting_layout_sound).getVisibility());
		assertFalse(TaltanorApplication.preferences.getBoolean("alert", true));
	}

	private static boolean checked(Activity sync, int row) {
		// Builds a fresh view for the row from the adapter and reads its checkbox.
		ListView list = (ListView) sync.findViewById(R.id.lvThirdParty);
		return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.item_checkBox)).isChecked();
	}

	/** The site's bind page as the web view would load it, with the cookies the web page holds; gives its redirect. */
	private static String loadBindPage(String url) throws Exception {
		// Redirects are not followed, so the Location header of the first answer can be returned;
		// it is null if the page does not redirect. The CookieManager's cookies for the URL are
		// sent along, as the web view would send them.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		return location;
	}

	/**
	 * Searches the view tree depth-first for the first WebView and returns null if there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** J31, J32: an unbound site binds through the site's page, whose answer comes back to this screen; a bound one unbinds after confirming. */
	@Test
	public void bindAndUnbindSites() throws Exception {
		Activity sync = Robolectric.buildActivity(SynchronizationUI.class).setup().get();
		assertFalse(checked(sync, 0));
		tap(sync, R.id.lvThirdParty, 0);
		// The bind page is started for a result, and the test expects type 5 for row 0.
		Intent opened = shadowOf(sync).getNextStartedActivityForResult().intent;
		assertEquals(5, opened.getIntExtra("type", 0));
		Activity web = Host.start(opened);
		WebView page = webView(web.getWindow().getDecorView());
		// The page the WebView last loaded is fetched over HTTP to get the redirect the site
		// answers with.
		String answer = loadBindPage(shadowOf(page).getLastLoadedUrl());
		// The redirect is handed to the page's WebViewClient as though the WebView had gone there.
		// The web screen then finishes and starts an intent that resolves to SynchronizationUI.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer);
		assertTrue(web.isFinishing());
		Intent back = shadowOf(web).getNextStartedActivity();
		assertEquals(SynchronizationUI.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo.name);
		// The class name is set on the intent so Host.start can build it. The new
		// SynchronizationUI shows "同步成功" and finishes itself.
		Activity result = Host.start(back.setClassName(web, SynchronizationUI.class.getName()));
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		// The user stored in the database has the same province field as the current user after
		// binding.
		assertEquals(TaltanorApplication.currentUser.getProvince(), DatabaseManager.loadUserInfo().getProvince());
		// On resume the screen reads the binding again, so row 0 shows as checked.
		new Instrumentation().callActivityOnResume(sync);
		assertTrue(checked(sync, 0));
		// The server keeps the binding in the user's province field, which now contains "sina".
		assertTrue(TaltanorApplication.api.getCurrentUser().getProvince().contains("sina"));
		tap(sync, R.id.lvThirdParty, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> !checked(sync, 0));
		// After the confirmed unbind the province field is empty on the server.
		assertEquals("", TaltanorApplication.api.getCurrentUser().getProvince());
	}
}
