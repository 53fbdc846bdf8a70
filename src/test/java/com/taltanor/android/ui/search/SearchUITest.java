/*
 * Checks the search screen against a local server holding four places that bob owns and one post
 * at the first of them, with alice searching at one result per page. The search helper types into
 * the query field and presses the search button. rows unwraps the list's header wrapper so that
 * counts cover results only, and more clicks the footer for the next page. The type selector
 * re-runs the current query as another kind, which the second test follows from places to users to
 * posts.
 */
package com.taltanor.android.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.android.ui.location.MapViewUI;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.wwwAPI.types.Place;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SearchUITest {
	private AppServer server;
	private SearchUI ui;

	/** One result a page; bob owns four places and posted at one. */
	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		// One result per page means every query shows one row first and needs a footer click for
		// each further result.
		TaltanorApplication.preferences.edit().putInt("PAGENUM", 1).commit();
		Host.logIn("bob", "bob@example.com", "secret1");
		String[] names = {"故宫", "故宫角楼", "景山公园", "天坛公园"};
		Place first = null;
		for (String name : names) {
			Place place = TaltanorApplication.api.createPlace(name, "北京", "", 39.91, 116.39, "");
			// Keeps the first place created, 故宫, so the post below is made there.
			first = first == null ? place : first;
		}
		TaltanorApplication.api.postBroadcast(first.getPlaceId(), "故宫人多", "", false, "");
		Host.logIn("alice", "alice@example.com", "secret1");
		// Type 0 opens the screen on place search, which is the list the first test reads by its
		// own id.
		Intent intent = new Intent(TaltanorApplication.appContext, SearchUI.class).putExtra("type", 0);
		ui = Robolectric.buildActivity(SearchUI.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		server.stop();
	}

	private void search(String text) {
		ui.queryInput.setText(text);
		ui.findViewById(R.id.searchQueryButton).performClick();
	}

	private static ItemListAdapter rows(ListView list) {
		return (ItemListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void more(ListView list) {
		((View) list.findViewById(R.id.foot_tipsTextView).getParent()).performClick();
	}

	@Test
	public void placesPageAndANewQueryPagesFromItsStart() throws Exception {
		ListView places = (ListView) ui.findViewById(R.id.placeList);
		search("故宫");
		Host.await(() -> rows(places).getCount() == 1);
		more(places);
		Host.await(() -> rows(places).getCount() == 2);
		places.performItemClick(null, 3, 0);
		Intent place = shadowOf(ui).getNextStartedActivity();
		assertEquals(PlaceUI.class.getName(), place.getComponent().getClassName());
		// 故宫 matches two places, 故宫 and 故宫角楼. The second page brings 故宫角楼, and tapping it passes
		// that name to the place screen.
		assertEquals("故宫角楼", place.getStringExtra("placename"));

		search("公园");
		// A new query starts again at page one. The count falls back to 1 before the footer brings
		// 天坛公园 as the second of the two 公园 places.
		Host.await(() -> rows(places).getCount() == 1);
		more(places);
		Host.await(() -> rows(places).getCount() == 2);
		assertEquals("天坛公园", ((Place) rows(places).getItem(1)).getTitle());
	}

	@Test
	public void typeButtonSearchesUsersThenBroadcasts() throws Exception {
		ListView list = (ListView) ui.findViewById(android.R.id.list);
		search("bob");
		// The selector re-runs "bob" as a user search. The row at position 1, after the header, is
		// bob's and opens his profile.
		ui.findViewById(R.id.searchTypeSelector).performClick();
		Host.await(() -> rows(list).getCount() == 1);
		list.performItemClick(null, 1, 0);
		Intent user = shadowOf(ui).getNextStartedActivity();
		assertEquals(UserInfoUI.class.getName(), user.getComponent().getClassName());
		assertEquals("bob", user.getStringExtra("username"));
		search("人多");
		// 人多 matches no user, so the user search ends on the empty view before the selector moves
		// on to posts.
		View empty = ui.findViewById(R.id.lyEmptyView);
		Host.await(() -> empty.getVisibility() == View.VISIBLE);
		ui.findViewById(R.id.searchTypeSelector).performClick();
		Host.await(() -> rows(list).getCount() == 1 && Host.texts(ui).contains("故宫人多"));
		// no stale "nothing found" from the user search before it
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void noPlaceFoundOffersTheMapAndClearAndCancelWork() throws Exception {
		search("圆明园");
		View empty = ui.findViewById(R.id.lyEmptyView);
		// 圆明园 matches none of the four places, so the empty view shows the place-specific message
		// and, when tapped, opens the map screen.
		Host.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(ui.getString(R.string.null_searchplace), ((TextView) ui.findViewById(R.id.tvEmpty)).getText().toString());
		empty.performClick();
		assertEquals(MapViewUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

		View clear = ui.findViewById(R.id.icon_clear_text);
		// The clear icon shows while the query has text and hides once clearing empties the query.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", ui.queryInput.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		ui.findViewById(R.id.llLeftButton).performClick();
		assertTrue(ui.isFinishing());
	}
}
