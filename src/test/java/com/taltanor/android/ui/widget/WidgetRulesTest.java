/*
 * Robolectric tests that drive the shared list, pager, emoticon and title-bar widgets by direct
 * calls and by synthetic touch events, and check what they report. Every callback appends a short
 * token to the shared calls list, and each assertion compares that list's string form. The tests
 * lay a view out at a fixed size before any gesture, so that pages and the list header have real
 * sizes. They clear the list between phases, so each assertion sees only the calls from its own
 * phase.
 */
package com.taltanor.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.taltanor.android.R;
import com.taltanor.android.ui.TaltanorSingleActivity;

/** Rules of the shared list, pager and title-bar parts that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test; within a
	 * test it is cleared by hand between phases.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Measures with EXACTLY specs and then lays out at 480x800. Without this, widths and heights
	 * stay zero, so a snap or pull has no distance to cover and headerHeight cannot be read.
	 */
	private static void layOut(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * Sends the event straight to onTouchEvent, which skips dispatch and interception, so the view
	 * under test handles every step itself. The event is recycled because obtain takes it from a
	 * shared pool.
	 */
	private static void touch(View view, int action, float x, float y, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** The pager tells its tab controller and its listener the page: at the start, on a snap and on a fling. */
	@Test
	public void slideViewTellsControllerAndListenerThePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlideView slideView = new SlideView(activity, null);
		slideView.setTabController(new MainTabController() {
			public void onTabChanged() {
			}

			public void setSlideView(SlideView view) {
				calls.add("controller");
			}

			public void selectTab(int tab) {
				calls.add("tab" + tab);
			}
		});
		// The position is read when the listener fires, so the recorded number shows the selection
		// already updated at notification time.
		slideView.setSlideViewListener(() -> calls.add("changed" + slideView.getSelectedItemPosition()));
		// A start position of 5 with only two items ends on item 1, the last one, as the next two
		// assertions show: the controller hears tab1 before the listener hears changed1.
		slideView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }), 5);
		// "controller" comes first because setTabController hands the pager to the controller
		// through setSlideView before any page is set.
		assertEquals("[controller, tab1, changed1]", calls.toString());
		assertEquals("b", ((TextView) slideView.getSelectedView()).getText().toString());
		layOut(slideView);
		calls.clear();
		// Two snaps to page 0 give only one tab0/changed0 pair, so a snap to the page already
		// shown reports nothing.
		slideView.snapToScreen(0);
		slideView.snapToScreen(0);
		assertEquals("[tab0, changed0]", calls.toString());
		calls.clear();
		// Moves 300 px to the left (x 400 to 100) in 40 ms, and the pager goes forward from page 0
		// to page 1.
		long down = SystemClock.uptimeMillis();
		touch(slideView, MotionEvent.ACTION_DOWN, 400, 300, down, down);
		touch(slideView, MotionEvent.ACTION_MOVE, 250, 305, down, down + 20);
		touch(slideView, MotionEvent.ACTION_UP, 100, 305, down, down + 40);
		assertEquals("[tab1, changed1]", calls.toString());
	}

	/** A tap on a new list asks for nothing; a pull released past the header's height asks for a refresh (1); a shorter pull does not. */
	@Test
	public void pullPastTheHeaderRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullAndLoadMoreRefreshListView list = new PullAndLoadMoreRefreshListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// The listener is set through the field directly, and each call records the type it was
		// asked to load.
		list.refreshListener = type -> calls.add("load" + type);
		long down = SystemClock.uptimeMillis();
		// This tap comes before onLoadStateChanged and before layout, and it must not trigger a
		// load.
		touch(list, MotionEvent.ACTION_DOWN, 100, 100, down, down);
		touch(list, MotionEvent.ACTION_UP, 100, 100, down, down + 50);
		assertEquals("[]", calls.toString());
		// The load state is set before layout, and the pulls below run against the laid-out
		// header.
		list.onLoadStateChanged(1, false);
		layOut(list);
		int h = list.headerHeight;
		assertTrue(h > 0);
		down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 100, 100, down, down);
		// The pull stops at half the header height, e.g. y=130 when h is 60, so the release must
		// ask for nothing.
		touch(list, MotionEvent.ACTION_MOVE, 100, 100 + h / 2, down, down + 100);
		touch(list, MotionEvent.ACTION_UP, 100, 100 + h / 2, down, down + 200);
		assertEquals("[]", calls.toString());
		down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 100, 100, down, down);
		touch(list, MotionEvent.ACTION_MOVE, 100, 100 + h / 2, down, down + 100);
		// This pull passes h/2 and ends 20 px past the full height, e.g. at y=180 when h is 60;
		// the release asks for type 1.
		touch(list, MotionEvent.ACTION_MOVE, 100, 100 + h + 20, down, down + 200);
		touch(list, MotionEvent.ACTION_UP, 100, 100 + h + 20, down, down + 300);
		assertEquals("[load1]", calls.toString());
	}

	/** The emoticon panel's delete key does nothing before a listener is set. */
	@Test
	public void emotionDeleteBeforeListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The test passes only if this click throws nothing.
		new EmotionView(activity, null).findViewById(R.id.delete_btn).performClick();
	}

	/** The footer's "more" shows when a full page came, asks once for the next page (0), and goes after the last. */
	@Test
	public void footerAsksOnceForTheNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullAndLoadMoreRefreshListView list = new PullAndLoadMoreRefreshListView(activity, null);
		list.refreshListener = type -> calls.add("load" + type);
		// The second argument true shows the footer. Of the two clicks that follow, only the first
		// asks for page 0.
		list.onLoadStateChanged(1, true);
		assertEquals(View.VISIBLE, list.footerView.getVisibility());
		list.footerView.performClick();
		list.footerView.performClick();
		assertEquals("[load0]", calls.toString());
		list.onLoadStateChanged(0, false);
		assertEquals(View.GONE, list.footerView.getVisibility());
		// A new onLoadStateChanged call re-arms the footer, so the next click asks again.
		list.onLoadStateChanged(0, true);
		list.footerView.performClick();
		assertEquals("[load0, load0]", calls.toString());
	}

	/** Content without a title bar gets one showing the title; a header link whose tag is already there is not put again. */
	@Test
	public void titleBarButtons() {
		// Only create() runs. The title is set before setContentView, and the inflated layout has
		// no title bar of its own, so the activity must add one that shows the title.
		TaltanorSingleActivity activity = Robolectric.buildActivity(TaltanorSingleActivity.class).create().get();
		activity.setTitle("列表");
		activity.setContentView(R.layout.pull_loadmore_listview);
		assertEquals("列表", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		activity.addHeaderLink("保存", "save", v -> calls.add("save"));
		// This link reuses the tag "save", so it is dropped: the click still records save, and the
		// button keeps the first label.
		activity.addHeaderLink("发送", "save", v -> calls.add("send"));
		activity.findViewById(R.id.llRightButton).performClick();
		assertEquals("[save]", calls.toString());
		assertEquals("保存", ((TextView) activity.findViewById(R.id.llRightButton)).getText().toString());
	}
}
