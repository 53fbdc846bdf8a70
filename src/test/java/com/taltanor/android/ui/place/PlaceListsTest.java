/*
 * Exercises the two place-list screens against a local app server. setUp has bob create three
 * places and alice follow all three, with the page size preference set to 2, so each list first
 * shows two rows and a footer click loads the third. The helpers open a screen for a given user,
 * read the titles from the wrapped adapter and click the footer. Each test waits on the rendered
 * titles because the lists load in the background.
 */
package com.taltanor.android.ui.place;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The place lists of a user, a page of two at a time: the places they own and those they follow. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest {
	private AppServer server;
	private UserInfo bob;
	private UserInfo alice;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// The page size must be set before any screen opens. With 2, the three places give a first
		// page of 地点2 地点1 and a second page of 地点0.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 2).commit();
		bob = Host.logIn("bob", "bob@example.com", "secret1");
		Place[] places = new Place[3];
		for (int i = 0; i < 3; i++) {
			places[i] = TaltanorApplication.api.createPlace("地点" + i, "路" + i, "", 39.91 + i / 100.0, 116.39, "");
		}
		// Logging in as alice after bob's places exist makes the follows below hers, so bob's list
		// is the owned one and alice's is the followed one.
		alice = Host.logIn("alice", "alice@example.com", "secret1");
		for (Place place : places) {
			TaltanorApplication.api.attentionPlace(place.getPlaceId(), 1);
		}
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		server.stop();
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> type, UserInfo user) {
		Intent intent = new Intent(TaltanorApplication.appContext, type).putExtra("uid", user.getRegisterTime())
				.putExtra("username", user.getRealName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static String titles(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Unwraps the header/footer wrapper so that only place rows are counted, not the header or
		// the loading footer.
		PlaceAdapter adapter = (PlaceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(((Place) adapter.getItem(i)).getTitle()).append(' ');
		}
		return out.toString().trim();
	}

	/**
	 * The footer's tip text sits inside the clickable footer view, so its parent takes the click
	 * that requests the next page.
	 */
	private static void more(Activity activity) {
		((View) activity.findViewById(R.id.foot_tipsTextView).getParent()).performClick();
	}

	@Test
	public void ownedPlacesPageByLastIdAndOpenThePlace() throws Exception {
		OccupyListUI ui = open(OccupyListUI.class, bob).get();
		Host.await(() -> titles(ui).equals("地点2 地点1"));
		assertEquals("bob的群", ui.getTitle().toString());
		more(ui);
		Host.await(() -> titles(ui).equals("地点2 地点1 地点0"));
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		// Position 1 is the first place row because the list header takes position 0. The newest
		// place, 地点2, is expected in the started intent.
		list.performItemClick(null, 1, 0);
		Intent place = shadowOf(ui).getNextStartedActivity();
		assertEquals(PlaceUI.class.getName(), place.getComponent().getClassName());
		assertEquals("地点2", place.getStringExtra("placename"));
	}

	@Test
	public void followedPlacesPageAgainAfterResumeAndUnfollowDropsTheRow() throws Exception {
		ActivityController<ConcernListUI> controller = open(ConcernListUI.class, alice);
		ConcernListUI ui = controller.get();
		Host.await(() -> titles(ui).equals("地点2 地点1"));
		more(ui);
		Host.await(() -> titles(ui).equals("地点2 地点1 地点0"));
		// Pausing and resuming reloads from the first page, so the third row from the earlier
		// footer click drops back out.
		controller.pause().resume();
		Host.await(() -> titles(ui).equals("地点2 地点1"));
		more(ui);
		Host.await(() -> titles(ui).equals("地点2 地点1 地点0"));
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		// Child 1 is the first place row, 地点2. Its unfollow removes that row and leaves alice
		// following two places on the server.
		list.getChildAt(1).findViewById(R.id.btnAttend).performClick();
		Host.await(() -> titles(ui).equals("地点1 地点0"));
		assertEquals(2, TaltanorApplication.api.getFollowedPlaces(alice.getRegisterTime(), 1, 30).size());
		// a row scrolled to another place before its unfollow returns drops the unfollowed one
		View row = list.getChildAt(1);
		row.findViewById(R.id.btnAttend).performClick();
		// Rebinding the same row view to wrapped position 2 (地点0) before the unfollow answers
		// checks that the result removes 地点1, the place that was clicked, and not the place the
		// view now shows.
		list.getAdapter().getView(2, row, list);
		Host.await(() -> titles(ui).equals("地点0"));
		assertEquals(1, TaltanorApplication.api.getFollowedPlaces(alice.getRegisterTime(), 1, 30).size());
	}
}
