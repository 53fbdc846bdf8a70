/*
 * Main tab with two pages: letter dialogs (tab 0) and followed places' broadcasts (tab 1).
 * Requests go through loadPage, which starts PageLoadTask or PlacePageLoadTask. Their replies
 * return to onPageLoaded or onPlacesLoaded and meet in showPage. showPage fills the adapter,
 * advances pages and, for the visible tab, calls onTabChanged, which chooses between the list, the
 * loading text and the empty view. pages, requested and currentTab are shared with the listener
 * classes, which call loadPage for the current tab.
 */
package com.taltanor.android.ui.shuoshuo;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.android.ui.TaltanorMainTabBaseActivity;
import com.taltanor.android.ui.broadcast.PlaceChattingUI;
import com.taltanor.android.ui.letter.LetterChattingListUI;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.android.ui.widget.SlideViewListener;
import com.taltanor.wwwAPI.types.Holder;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;

/**
 * The "index" main tab. Tab 0 lists letter dialogs through letterAdapter and tab 1 the newest
 * broadcasts of followed places through placeAdapter. The left badge is unread counter 1
 * (letters) and the right one counter 0 (place broadcasts).
 */
public class ShuoshuoActivity extends TaltanorMainTabBaseActivity
		implements AdapterView.OnItemClickListener, BroadcastCallback, SlideViewListener {
	private int[] letterIcons = { R.drawable.near_shuoshuo_icon_nor, R.drawable.near_shuoshuo_icon_sel };
	private int[] placeIcons = { R.drawable.near_place_icon_nor, R.drawable.near_place_icon_sel };
	private int[] leftHeaderIcons = { R.drawable.main_header_left_nor, R.drawable.main_header_left_sel };
	private int[] rightHeaderIcons = { R.drawable.main_header_right_nor, R.drawable.main_header_right_sel };

	private SlideView slideView;
	private PullAndLoadMoreRefreshListView listView;
	/**
	 * A new receiver is made on each resume and unregistered on pause.
	 */
	private NewShuoshuoReceiver receiver;
	private ClearUnreadTask clearTask;
	LetterListAdapter letterAdapter;
	PlaceBroadcastAdapter placeAdapter;
	/**
	 * Starts at -1 so the first onTabChanged binds the list view of the selected page.
	 */
	int currentTab = -1;
	/**
	 * When true, choosing clear-unread cancels the previous clearTask first.
	 */
	boolean loading;
	Dialog progressDialog;
	/**
	 * Next page of each tab, counted from 1, and whether the tab has been requested.
	 */
	private int[] pages = { 1, 1 };
	/**
	 * Set at request time, not on reply. A failed first load therefore counts as requested, and
	 * onTabChanged shows the empty view instead of loading again.
	 */
	private boolean[] requested = new boolean[2];

	/**
	 * type 1 reloads the first page and replaces the rows; type 0 appends the next page.
	 */
	final void loadPage(int tab, int type) {
		// pages[tab] already holds the next page, because showPage adds one after each non-null
		// reply. For example, after pages 1 and 2 have loaded it is 3, and type 1 sets it back to
		// 1. A failed page is not counted, so the next type 0 request asks for it again.
		if (type == 1) {
			pages[tab] = 1;
		}
		requested[tab] = true;
		if (tab == 0) {
			new PageLoadTask(this).execute(type, pages[0]);
		} else {
			new PlacePageLoadTask(this).execute(type, pages[1]);
		}
	}

	public final void onPageLoaded(Holder result, int pageType, Exception error) {
		showPage(0, letterAdapter, result == null ? null : result.getItems(), pageType, error);
	}

	final void onPlacesLoaded(PlaceList result, int pageType, Exception error) {
		showPage(1, placeAdapter, result, pageType, error);
	}

	private void showPage(int tab, ItemListAdapter adapter, PlaceList items, int pageType,
			Exception error) {
		// An error is toasted, but a non-null list is still shown.
		if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		if (items != null) {
			// Type 0 appends only onto existing rows. Into an empty adapter it replaces them, like
			// a reload.
			if (pageType == 0 && adapter.getCount() > 0) {
				adapter.items.addAll(items);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setItems2(items);
			}
			pages[tab]++;
		}
		// A reply for the hidden tab fills only its adapter, because listView belongs to the
		// current tab.
		if (tab == currentTab) {
			// The second argument is true only for a full page. With PAGENUM 30, 30 rows give true
			// and 12 rows give false.
			listView.onLoadStateChanged(pageType, items != null
					&& items.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
			onTabChanged();
		}
	}

	/**
	 * Binds the list view of the selected page. An empty tab that was loaded shows the empty
	 * view; a tab never requested starts loading its first page.
	 */
	@Override
	public final void onTabChanged() {
		View tabContent = slideView.getSelectedView();
		ItemListAdapter adapter;
		// The list view is looked up and bound only when the selection has changed.
		if (currentTab != slideView.getSelectedItemPosition()) {
			currentTab = slideView.getSelectedItemPosition();
			listView = (PullAndLoadMoreRefreshListView) tabContent.findViewById(android.R.id.list);
			listView.setOnItemClickListener(this);
			listView.refreshListener = new ShuoshuoPageListener(this);
			listView.setAdapter(currentTab == 0 ? letterAdapter : placeAdapter);
		}
		adapter = currentTab == 0 ? letterAdapter : placeAdapter;
		if (!requested[currentTab]) {
			// A tab that was never requested shows the loading text and loads. When the reply
			// arrives, showPage calls onTabChanged again, which then takes one of the other
			// branches.
			listView.showStatusText(getString(R.string.loadingInfo));
			loadPage(currentTab, 1);
		} else if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
			tabContent.findViewById(R.id.tvEmpty).setBackgroundResource(R.drawable.default_none_shuoshuo);
			tabContent.findViewById(R.id.lyEmptyView).setOnClickListener(new EmptyReloadListener(this));
			// The list stays gone and the empty view stays visible; tapping it reloads the current
			// tab.
			return;
		} else {
			listView.resetHeader();
		}
		listView.setVisibility(View.VISIBLE);
		tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
	}

	/**
	 * A place was unfollowed from its row menu, so its broadcasts leave the list.
	 */
	@Override
	public final void onPlaceUnfollowed(long placeId) {
		PlaceList items = placeAdapter.items;
		// Walking backwards keeps remove(i) from shifting rows that are still to be checked. Rows
		// whose getExpireTime equals placeId are dropped.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (((PlaceNewBroadcast) items.get(i)).getExpireTime() == placeId) {
				items.remove(i);
			}
		}
		placeAdapter.setItems2(items);
		// Rerunning onTabChanged lets an emptied list switch to the empty view.
		onTabChanged();
	}

	/**
	 * A tapped row is marked read on the server and locally, then its chat opens.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taking the item from the parent's adapter keeps position right when the list view wraps
		// its adapter with header rows.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof Letter) {
			Letter letter = (Letter) item;
			// The row is cleared and redrawn locally before the server call, so it updates without
			// waiting for MarkReadTask.
			letter.setUnreadCount(0);
			letterAdapter.notifyDataSetChanged();
			new MarkReadTask(this).execute(letter.getReceiverId());
			Intent intent = new Intent(this, LetterChattingListUI.class);
			intent.putExtra("placeid", letter.getReceiverId());
			intent.putExtra("title", letter.getReceiverName());
			intent.putExtra("avatar", letter.getPortraitUrl());
			intent.putExtra("sex", letter.getGender());
			startActivity(intent);
		} else if (item instanceof PlaceNewBroadcast) {
			PlaceNewBroadcast broadcast = (PlaceNewBroadcast) item;
			broadcast.setType(0);
			placeAdapter.notifyDataSetChanged();
			// For broadcasts, the getExpireTime value is both the id sent to MarkReadTask and the
			// placeid extra.
			new MarkReadTask(this).execute(broadcast.getExpireTime());
			Intent intent = new Intent(this, PlaceChattingUI.class);
			intent.putExtra("placeid", broadcast.getExpireTime());
			intent.putExtra("title", broadcast.getAuthor());
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_view);
		slideView = (SlideView) findViewById(R.id.viewflow);
		ShuoshuoInfoAdapter tabHeader = new ShuoshuoInfoAdapter(this, letterIcons, placeIcons,
				leftHeaderIcons, rightHeaderIcons);
		letterAdapter = new LetterListAdapter(this);
		placeAdapter = new PlaceBroadcastAdapter(this, this);
		progressDialog = TextHelper.createProgressDialog(R.string.ignoring, this);
		setTitleProvider(tabHeader);
		setDrawableProvider(tabHeader);
		slideView.setTabController(this);
		slideView.setSlideViewListener(this);
		// The left tab gets counter 1 and the right tab gets counter 0.
		setupLeftTab(TaltanorApplication.currentUser.getRating(1));
		setupRightTab(TaltanorApplication.currentUser.getRating(0));
		hideBackButton();
		hideTitleIcon();
		hideEmbeddedButtons();
		disableTitleClick();
		// The slide view gets its adapter last, after both list adapters that onTabChanged reads
		// exist.
		slideView.setAdapter(tabHeader, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to confirm exit instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TextHelper.showExitConfirm(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared on every prepare, so its items follow the current counters. Item 1
		// (clear unread) appears only when either counter is nonzero.
		menu.clear();
		if (TaltanorApplication.currentUser.getRating(0) != 0
				|| TaltanorApplication.currentUser.getRating(1) != 0) {
			menu.add(0, 1, 1, R.string.ignoreMessage_info);
		}
		menu.add(0, 2, 2, R.string.refresh);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// A running clear task is cancelled before the new one is created.
			if (loading) {
				clearTask.cancel(true);
			}
			clearTask = new ClearUnreadTask(this);
			clearTask.execute();
		} else if (item.getItemId() == 2) {
			loadPage(currentTab, 1);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
		// Badge 0 shows counter 1 and badge 1 shows counter 0, the same crossing as in onCreate.
		setTabBadgeVisibility(0, TaltanorApplication.currentUser.getRating(1));
		setTabBadgeVisibility(1, TaltanorApplication.currentUser.getRating(0));
		IntentFilter filter = new IntentFilter("com.taltanor.android.action.RECEIVE_NEWSHOUSHOU");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new NewShuoshuoReceiver(this);
		registerReceiver(receiver, filter);
	}
}
