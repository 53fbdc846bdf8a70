/*
 * Drives the nearby screen of a fully set-up main tab activity against a local app server, through
 * Robolectric. setUp stores three users' data on the server in a fixed time order: bob posts at
 * 故宫, carol posts at 天坛 a second later with a picture, and alice is logged in as the viewer. The
 * helpers reach into the selected page of the slide view to read its list, its unwrapped row
 * adapter and the row names. Each test starts the tab and waits on Host.await until the rows
 * arrive, then drives touches, clicks or key events. tearDown stops the background service before
 * the server.
 */
package com.taltanor.android.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.types.Metrics;
import com.taltanor.wwwAPI.types.Place;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {
	private AppServer server;
	private MainTabActivity main;
	private Place gugong;

	/** bob posted at 故宫 (0.85 km away), carol a second later at 天坛 (3 km); alice looks. */
	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// A page size of one makes every load return a single row, so paging and pull-to-refresh
		// show up as the row count moving between 1 and 2.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 1).commit();
		Host.logIn("bob", "bob@example.com", "secret1");
		gugong = TaltanorApplication.api.createPlace("故宫", "景山前街4号", "博物院", 39.9163, 116.3972, "");
		TaltanorApplication.api.postBroadcast(gugong.getPlaceId(), "故宫人多", "", false, "");
		// The one-second gap gives carol's post a later time than bob's, so newest-first order is
		// always carol then bob.
		Thread.sleep(1000);
		Host.logIn("carol", "carol@example.com", "secret1");
		Place tiantan = TaltanorApplication.api.createPlace("天坛", "天坛路", "公园", 39.8822, 116.4066, "");
		// Carol's post carries a 40 by 30 picture so her row has an image to download, which the
		// first test waits for.
		TaltanorApplication.api.postBroadcast(tiantan.getPlaceId(), "天坛很美", Host.picture(40, 30, Color.RED).getPath(), false, "");
		Host.logIn("alice", "alice@example.com", "secret1");
		// setup() takes the main activity through create, start and resume, so its tabs can be
		// started at once.
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The service is stopped before the server, so it makes no further calls to the stopped
		// server.
		TaltanorService.stop();
		server.stop();
	}

	private static ListView list(NearbyActivity nearby) {
		// The list lives inside whichever page the slide view has selected, so switching tabs
		// changes which list is returned.
		return (ListView) ((com.taltanor.android.ui.widget.SlideView) nearby.findViewById(R.id.viewflow)).getSelectedView().findViewById(android.R.id.list);
	}

	private static ItemListAdapter rows(NearbyActivity nearby) {
		// The list carries a header and a footer, so its adapter is a HeaderViewListAdapter; the
		// row adapter and its items sit underneath it.
		return (ItemListAdapter) ((HeaderViewListAdapter) list(nearby).getAdapter()).getWrappedAdapter();
	}

	private static String names(NearbyActivity nearby) {
		StringBuilder out = new StringBuilder();
		for (Object row : rows(nearby).items) {
			// Rows are either places or user entries (Metrics), and the English name is the one
			// read for users. Names are joined by spaces, so two users give "carol bob".
			out.append(row instanceof Place ? ((Place) row).getTitle() : ((Metrics) row).getNameEn()).append(' ');
		}
		return out.toString().trim();
	}

	/** A finger moved over the view from one height to another, lifted if release. */
	private static void drag(View view, float fromY, float toY, boolean release) {
		// Every event shares one down time. The ten moves step 20 ms apart and cover an equal
		// tenth of the distance each, so dragging from 100 to 500 gives heights 140, 180, … 500,
		// and the release comes at +220 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		if (release) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		}
	}

	@Test
	public void usersFromCacheThenServerWithPagingAndPullRefresh() throws Exception {
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		// The first page holds exactly one row because the page size was set to 1 in setUp.
		Host.await(() -> rows(nearby).getCount() == 1);
		assertEquals("北京市东城区", nearby.noticeText.getText().toString());
		assertEquals("carol", names(nearby));
		assertTrue(Host.texts(nearby).contains("3.05km"));
		// her picture replaces the loading one once downloaded
		ImageView picture = (ImageView) list(nearby).findViewById(R.id.tweet_upload_pic1);
		Host.await(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading);
		// The footer row is the parent of its tips text. Clicking it asks for the next page, which
		// appends bob after carol.
		View footer = (View) list(nearby).findViewById(R.id.foot_tipsTextView).getParent();
		footer.performClick();
		Host.await(() -> rows(nearby).getCount() == 2);
		assertEquals("carol bob", names(nearby));
		// Pulling down 400 pixels and letting go refreshes the list, which reloads only the first
		// page, so the count drops back to 1.
		drag(list(nearby), 100, 500, true);
		Host.await(() -> rows(nearby).getCount() == 1);

		// without a fix a new screen shows the cached first page
		System.clearProperty("baidu.location.lat");
		NearbyActivity again = Host.startTab(main, NearbyActivity.class);
		// Advancing the clock lets the new tab's cached load finish before its rows are read.
		Host.advance(100);
		assertEquals("carol", names(again));

		// a failed load-more keeps the users shown
		server.stop();
		int toasts = ShadowToast.shownToastCount();
		// This footer still belongs to the first screen's list, so the load-more request goes to
		// that screen.
		footer.performClick();
		Host.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("carol", names(nearby));
	}

	/** dave, 2.3 km away, uploaded his position a second after carol posted and never posted. */
	@Test
	public void sortAndFilterPopupsReloadTheUsers() throws Exception {
		// Thirty rows per page puts all three users on one page, so the test sees sorting and
		// filtering without paging.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 30).commit();
		// The pause gives dave's location upload a time after carol's post, which puts dave first
		// when rows are sorted by time.
		Thread.sleep(1000);
		Host.otherUser("dave").setUserLocation("39.9300", "116.3975");
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		Host.await(() -> rows(nearby).getCount() == 3);
		assertEquals("dave carol bob", names(nearby));
		nearby.findViewById(R.id.titleBack).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llSortByDistance).performClick();
		// Sorting by distance gives bob (0.85 km), then dave (2.3 km), then carol (3 km).
		Host.await(() -> "bob dave carol".equals(names(nearby)));
		assertTrue(Host.texts(nearby).contains("附近的人"));
		nearby.findViewById(R.id.llTitle).performClick();
		// The distance filter option stays hidden in the filter popup while the list is sorted by
		// distance. The second title click closes the popup again.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.fiterDistance).getVisibility());
		nearby.findViewById(R.id.llTitle).performClick();

		nearby.findViewById(R.id.titleBack).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llSortByTime).performClick();
		Host.await(() -> "dave carol bob".equals(names(nearby)));
		nearby.findViewById(R.id.llTitle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llDistance1).performClick();
		// The 1 km filter keeps only bob, the one user within 0.85 km.
		Host.await(() -> "bob".equals(names(nearby)));
		assertTrue(Host.texts(nearby).contains("1km内"));
	}

	@Test
	public void emptyResultFetchesAgainOnTap() throws Exception {
		// The viewer is placed 0.0031 degrees of latitude from the 外滩 place created below, at the
		// same longitude, which is about 0.34 km and inside the 1 km filter.
		System.setProperty("baidu.location.lat", "31.2304");
		System.setProperty("baidu.location.lng", "121.4737");
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		Host.await(() -> rows(nearby).getCount() == 1);
		nearby.findViewById(R.id.llTitle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llDistance1).performClick();
		View empty = ((View) list(nearby).getParent()).findViewById(R.id.lyEmptyView);
		// At the start no one is within 1 km of this position, so the filtered load is empty and
		// the empty view shows.
		Host.await(() -> empty.getVisibility() == View.VISIBLE);
		Host.logIn("dave", "dave@example.com", "secret1");
		Place bund = TaltanorApplication.api.createPlace("外滩", "中山东一路", "江边", 31.2335, 121.4737, "");
		TaltanorApplication.api.postBroadcast(bund.getPlaceId(), "外滩夜景", "", false, "");
		// The current user is set back to alice directly, so the reload after the tap runs as the
		// viewer and not as dave.
		TaltanorApplication.currentUser = TaltanorApplication.api.login("alice@example.com", "secret1");
		empty.performClick();
		Host.await(() -> "dave".equals(names(nearby)));
		assertEquals(View.VISIBLE, list(nearby).getVisibility());
	}

	@Test
	public void scrollOverlayShowsTheRowsTimeThenHides() throws Exception {
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 30).commit();
		// Fourteen more users post at 故宫, giving 16 rows with bob and carol, enough for the list
		// to scroll.
		for (int i = 0; i < 14; i++) {
			Host.logIn("user" + i, "user" + i + "@example.com", "secret1");
			TaltanorApplication.api.postBroadcast(gugong.getPlaceId(), "第" + i + "条", "", false, "");
		}
		TaltanorApplication.currentUser = TaltanorApplication.api.login("alice@example.com", "secret1");
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		Host.await(() -> rows(nearby).getCount() == 16);
		ListView list = list(nearby);
		// The drag is left unreleased, so the overlay is checked while the finger is still down.
		drag(list, 400, 20, false);
		assertEquals(View.VISIBLE, nearby.overlayLayout.getVisibility());
		// The overlay shows the top row's post time as a relative label, one of the three shown
		// here.
		assertTrue(((TextView) nearby.findViewById(R.id.tvDistance)).getText().toString().matches("刚刚|1分钟前|1小时前"));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		// The overlay hides once the finger is lifted and 3 seconds have passed.
		Host.advance(3000);
		assertEquals(View.GONE, nearby.overlayLayout.getVisibility());
	}

	@Test
	public void placesTabInDistanceOrder() throws Exception {
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		Host.await(() -> rows(nearby).getCount() == 1);
		nearby.findViewById(R.id.titleRight).performClick();
		// The wait passes only once the first item is a Place, so the rows left over from the
		// users tab do not count.
		Host.await(() -> rows(nearby).getCount() > 0 && rows(nearby).items.get(0) instanceof Place);
		assertEquals("故宫", names(nearby));
		assertTrue(Host.texts(nearby).contains("0.85km"));
		// the header, without the sort label, still shows the title and the tabs
		TextView title = (TextView) nearby.findViewById(R.id.tvTitle);
		Host.advance(100);
		assertEquals("附近地点", title.getText().toString());
		// The title must start on screen and the tab strip must sit wholly to its right, so the
		// header can't overlap with the sort label gone.
		assertTrue(title.getLeft() >= 0 && nearby.findViewById(R.id.titleTabs).getLeft() > title.getRight());
	}

	@Test
	public void backKeyClosesFilterThenAsksToExit() throws Exception {
		NearbyActivity nearby = Host.startTab(main, NearbyActivity.class);
		Host.await(() -> rows(nearby).getCount() == 1);
		nearby.findViewById(R.id.llTitle).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		nearby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only closes the filter popup.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		nearby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(nearby.getString(R.string.exit_confirm), shadowOf(exit).getTitle().toString());
		// The second Back shows the exit confirmation without finishing the activity.
		assertTrue(exit.isShowing() && !nearby.isFinishing());
	}
}
