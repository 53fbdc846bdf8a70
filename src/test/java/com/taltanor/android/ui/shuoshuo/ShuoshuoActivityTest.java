/*
 * Drives the shuoshuo tab inside the main tab activity. setUp logs amy in, has bob create two
 * places that amy follows and post at each, then has bob and carl each send her a letter, so each
 * list starts with two rows and two unread items. open waits for the letters list, placeTab
 * switches to the places list and waits for it, and list returns the list on the page the slide
 * view shows. Both lists put the newest first. getRating(1) and getRating(0) on the current user
 * are the letter and place counts that the tests watch fall as rows are read or cleared.
 */
package com.taltanor.android.ui.shuoshuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.broadcast.PlaceChattingUI;
import com.taltanor.android.ui.letter.LetterChattingListUI;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The shuoshuo tab: letters from bob and carl, and bob's posts at two places amy follows. */
@RunWith(RobolectricTestRunner.class)
public class ShuoshuoActivityTest {
	private AppServer server;
	private UserInfo amy;
	private WwwApi bob;
	private Place gugong;
	private Place tiantan;
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		amy = Host.logIn("amy", "amy@example.com", "secret1");
		bob = Host.otherUser("bob");
		WwwApi carl = Host.otherUser("carl");
		gugong = bob.createPlace("故宫", "东城区景山前街", "博物院", 39.9163, 116.3972, "");
		tiantan = bob.createPlace("天坛", "东城区天坛路", "公园", 39.8822, 116.4066, "");
		TaltanorApplication.api.attentionPlace(gugong.getPlaceId(), 1);
		TaltanorApplication.api.attentionPlace(tiantan.getPlaceId(), 1);
		bob.postBroadcast(gugong.getPlaceId(), "故宫下雪了", "", false, "");
		bob.postBroadcast(tiantan.getPlaceId(), "天坛人多", "", false, "");
		// bob writes first and carl second, so carl's dialog is the newest and comes first.
		bob.sendLetter(amy.getRegisterTime(), "你好", "");
		carl.sendLetter(amy.getRegisterTime(), "在吗", "");
	}

	@After
	public void tearDown() {
		Host.stopServices();
		server.stop();
	}

	private ShuoshuoActivity open() {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waits for at least one letter row, because the later checks read the adapters and views
		// built by that load.
		ShuoshuoActivity screen = Host.startTab(main, ShuoshuoActivity.class);
		Host.await(() -> screen.letterAdapter.getCount() > 0);
		return screen;
	}

	private static ShuoshuoActivity placeTab(ShuoshuoActivity screen) {
		screen.findViewById(R.id.titleRight).performClick();
		Host.await(() -> screen.placeAdapter.getCount() > 0);
		return screen;
	}

	private static PullAndLoadMoreRefreshListView list(Activity screen) {
		// The slide view holds one page per list, and its selected view is the list currently on
		// screen.
		View page = ((SlideView) screen.findViewById(R.id.viewflow)).getSelectedView();
		return (PullAndLoadMoreRefreshListView) page.findViewById(android.R.id.list);
	}

	private static void clickFooter(ListView list) {
		// The last view of the header-wrapped adapter is the footer, whose click asks for the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void tapRow(ListView list, int position) {
		// Builds the row at the given position and passes it as the clicked view, so listeners
		// receive a real row. Position 0 is the header, so 1 is the first row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** A row's time reads 刚刚, or 1分钟前 (1小时前) once the clock has passed into the next minute (hour) since the set-up. */
	private static boolean shows(Activity screen, String row) {
		String texts = Host.texts(screen);
		// For example, "carl\n刚刚\n在吗\n1" also matches when 1分钟前 or 1小时前 stands in place of 刚刚.
		return texts.contains(row) || texts.contains(row.replace("刚刚", "1分钟前")) || texts.contains(row.replace("刚刚", "1小时前"));
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** J13, J14: the letters tab under its one header lists the dialogs, newest first, and pages. */
	@Test
	public void lettersTabPages() {
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 1).commit();
		ShuoshuoActivity screen = open();
		assertEquals("私信", title(screen));
		// No R.id.btns view is found, so this screen has only its single header.
		assertNull(screen.findViewById(R.id.btns));
		Host.await(() -> shows(screen, "carl\n刚刚\n在吗\n1"));
		clickFooter(list(screen));
		Host.await(() -> screen.letterAdapter.getCount() == 2);
		// After one footer click, the second dialog is bob's, and its getReceiverName gives bob.
		assertEquals("bob", ((Letter) screen.letterAdapter.items.get(1)).getReceiverName());
	}

	/** J14a: the places tab lists the followed places by their latest broadcast, and pages. */
	@Test
	public void placesTabPages() {
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 1).commit();
		ShuoshuoActivity screen = placeTab(open());
		assertEquals("地点", title(screen));
		// The places tab orders by latest post, so 天坛, posted last, comes first with one unread.
		Host.await(() -> shows(screen, "天坛\n刚刚\n天坛人多\n1"));
		clickFooter(list(screen));
		Host.await(() -> screen.placeAdapter.getCount() == 2);
		Host.await(() -> Host.texts(screen).contains("故宫下雪了"));
	}

	/** J15: a tapped letter or place row is marked read, here and on the server, and opens its chat with the partner's portrait, also when amy (with a portrait, sex 2) wrote last. */
	@Test
	public void tappedRowsOpenTheirChats() throws Exception {
		// amy gets sex 2 and a portrait, then writes last to carl. The chat must still take carl's
		// empty avatar and sex 1 rather than amy's.
		TaltanorApplication.api.editUserInfo("amy", 2, Host.picture(32, 32, 0xffcc3366).getPath(), "", "", "", "", "");
		TaltanorApplication.api.sendLetter(TaltanorApplication.api.getUserByName("carl").getRegisterTime(), "在", "");
		ShuoshuoActivity screen = open();
		tapRow(list(screen), 1);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(LetterChattingListUI.class.getName(), chat.getComponent().getClassName());
		assertEquals("carl", chat.getStringExtra("title"));
		assertEquals("", chat.getStringExtra("avatar"));
		assertEquals(1, chat.getIntExtra("sex", 0));
		assertEquals(0, ((Letter) screen.letterAdapter.items.get(0)).getUnreadCount());
		// Reading carl's dialog lowers the letter count from 2 to 1. The one left is bob's letter.
		Host.await(() -> TaltanorApplication.currentUser.getRating(1) == 1);
		placeTab(screen);
		tapRow(list(screen), 1);
		chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceChattingUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(tiantan.getPlaceId(), chat.getLongExtra("placeid", 0));
		assertEquals("天坛", chat.getStringExtra("title"));
		// Opening the 天坛 row likewise lowers the place count from 2 to 1.
		Host.await(() -> TaltanorApplication.currentUser.getRating(0) == 1);
	}

	/** J16: a place's portrait offers to open the place or to unfollow it, which drops its row. */
	@Test
	public void placeMenu() {
		ShuoshuoActivity screen = placeTab(open());
		list(screen).getChildAt(1).findViewById(R.id.ivItemPortrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent place = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaceUI.class.getName(), place.getComponent().getClassName());
		assertEquals(tiantan.getPlaceId(), place.getLongExtra("placeid", 0));
		list(screen).getChildAt(1).findViewById(R.id.ivItemPortrait).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The second menu item is labelled 取消关注 and unfollows the place. Item 0, used above,
		// opened the place.
		assertEquals("取消关注", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		Host.await(() -> screen.placeAdapter.getCount() == 1);
		// A pull-to-refresh for page 1 plus half a second on the clock reloads from the server. It
		// must still return only 故宫, which shows the unfollow was saved there.
		list(screen).refreshListener.onPageRequested(1);
		Host.advance(500);
		Host.await(() -> screen.placeAdapter.getCount() == 1);
		// The reloaded row's getExpireTime equals 故宫's place id.
		assertEquals(gugong.getPlaceId(), ((PlaceNewBroadcast) screen.placeAdapter.items.get(0)).getExpireTime());
	}

	/** J17: the menu's clear-unread zeroes letters and places here, in the badges and on the server. */
	@Test
	public void clearUnread() {
		ShuoshuoActivity screen = placeTab(open());
		// The two unread places and two unread letters from setUp must be counted before clearing.
		Host.await(() -> TaltanorApplication.currentUser.getRating(0) == 2 && TaltanorApplication.currentUser.getRating(1) == 2);
		RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		// The menu is built through onPrepareOptionsMenu so that item id 1, the clear-unread item,
		// exists to be selected.
		screen.onOptionsItemSelected(menu.findItem(1));
		// Waits for the place count to reach 0 and loading to end. After that, the letters, the
		// rows, the tab badge, the main badge and the server must all read zero.
		Host.await(() -> TaltanorApplication.currentUser.getRating(0) == 0 && !screen.loading);
		assertEquals(0, TaltanorApplication.currentUser.getRating(1));
		assertEquals(0, ((PlaceNewBroadcast) screen.placeAdapter.items.get(0)).getType());
		assertEquals(0, ((Letter) screen.letterAdapter.items.get(0)).getUnreadCount());
		assertEquals(View.GONE, screen.findViewById(R.id.tab_left_item).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_item_iv_num).getVisibility());
		NotificationNum num = TaltanorApplication.api.getNotificationCount();
		assertEquals(0, num.getBroadcastCount());
		assertEquals(0, num.getMessageCount());
	}

	/** J18: a broadcast pushed for a followed place reloads the places tab. */
	@Test
	public void pushedBroadcastReloadsPlaces() throws Exception {
		ShuoshuoActivity screen = placeTab(open());
		Host.runServices();
		// bob posts again only once the running services have stored lbc in the app preference.
		Host.await(() -> TaltanorApplication.preferences.getString("app", "").contains("lbc"));
		bob.postBroadcast(gugong.getPlaceId(), "故宫开门了", "", false, "");
		Host.await(() -> Host.texts(screen).contains("故宫开门了"));
		// The places tab reloads on its own, and 故宫, now holding the newest post, moves to the
		// first row.
		assertEquals(gugong.getPlaceId(), ((PlaceNewBroadcast) screen.placeAdapter.items.get(0)).getExpireTime());
	}
}
