/*
 * Hosts the search screen, where the user types a query and picks a search type, and background
 * tasks fetch places, users or broadcasts page by page. startSearch resets the page counter,
 * builds a fresh adapter and load-more listener for the chosen type, and starts the first task;
 * the list's load-more listener starts later ones. Each task calls back into the matching result
 * method on the main thread, which fills or appends to the adapter, tells the list whether more
 * pages exist and re-enables the search button. Places use their own list with a header, while
 * users and broadcasts share the other list.
 */
package com.taltanor.android.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.broadcast.BroadcastListAdapter;
import com.taltanor.android.ui.place.PlaceAdapter;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.ui.user.UserListAdapter;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.SearchQueryInputView;
import com.taltanor.android.ui.widget.SearchQueryListener;
import com.taltanor.android.ui.widget.SearchTypeListener;
import com.taltanor.android.ui.widget.SelectSearchTypeButton;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;

public class SearchUI extends TaltanorSingleActivity implements
		AdapterView.OnItemClickListener, SearchTypeListener, SearchQueryListener {
	/**
	 * Package-visible so the listeners can read and clear it.
	 */
	SearchQueryInputView queryInput;//查询内容框
	/**
	 * 默认搜索地点
	 */
	public static int searchType = 0;
	private SelectSearchTypeButton typeSelector;//选择搜索类型
	/**
	 * Set only when the search button is tapped or from an incoming intent, so text typed but not
	 * submitted is not searched.
	 */
	String query;//包含查询条件
	private ImageView clearIcon;//清空查询条件的图标
	private Button searchButton;//搜索按钮
	private BroadcastSearchTask broadcastSearchTask;//广播查询的线程
	private PlaceSearchTask placeSearchTask;//地点查询的线程 
	private UserSearchTask userSearchTask;//用户查询线程
	private RadioGroup typeGroup;//查询类型单选框
	private PullAndLoadMoreRefreshListView userList;//存放用户查询结果list
	/**
	 * Inflated once in onCreate and added as the place list's header; tapping it opens the map.
	 */
	private View placeHeader;
	private PullAndLoadMoreRefreshListView placeList;//存放地点查询结果list
	/**
	 * Page counter for place and broadcast load-more. It starts at 1 and is reset to 1 by each new
	 * search.
	 */
	int currentPage;

	// The list adapters.
	UserListAdapter userAdapter;
	/**
	 * Replaced by a new instance on each place search, so it is null until the first one starts.
	 */
	private PlaceAdapter placeAdapter;
	private BroadcastListAdapter broadcastAdapter;
	
	/**
	 * Runs on the main thread after a place task finishes or is cancelled. An error only adds a
	 * toast; the result still drives the list. A non-empty adapter means a later page, so rows are
	 * appended; otherwise they replace its items. Load-more stays on only when the page came back
	 * full: with PAGENUM unset, 30 items keep it on and 12 turn it off. A null result on page 1
	 * shows the no-results panel.
	 */
	final void onPlaceSearchResult(
			final PlaceList venues, final int page, final Exception e) {
		if (e != null) {
			NotificationsUtil.showErrorToast(this, e);
		}

		final int numResults = placeAdapter.getCount();
		if (venues != null) {
			placeList.setVisibility(View.VISIBLE);
			if (numResults > 0) {
				placeAdapter.addPlaces(venues);
			} else {
				placeAdapter.setItems2(venues);
			}
			placeList.onLoadStateChanged(page,venues.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else {
			if(page == 1) {
				showEmptyView();
			}
			placeList.onLoadStateChanged(page, false);
		}
		// startSearch disabled the button; both the success and failure paths turn it back on and
		// hide the keyboard.
		searchButton.setClickable(true);
		hideKeyboard();
	}
	
	/**
	 * Same flow as the place callback, but users are appended through appendUsers once the adapter
	 * already holds rows.
	 */
	final void onUserSearchResult(
			final PlaceList users, final int page, final Exception e) {
		if (e != null) {
			NotificationsUtil.showErrorToast(this, e);
		}
	
		final int numResults = userAdapter.getCount();
		if (users != null) {
			userList.setVisibility(View.VISIBLE);
			if (numResults > 0) {
				userAdapter.appendUsers(users);
			} else {
				userAdapter.setItems2(users);
			}
			userList.onLoadStateChanged(page,users.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else {
			if(page == 1) showEmptyView();
			userList.onLoadStateChanged(page, false);
		}
		searchButton.setClickable(true);
		hideKeyboard();
	}
	
	/**
	 * Broadcast rows go to the shared user list, which startSearch gave the broadcast adapter;
	 * otherwise this follows the place callback.
	 */
	final void onBroadcastSearchResult(
			final PlaceList broadcasts, final int page, final Exception e) {
		if (e != null) {
			NotificationsUtil.showErrorToast(this, e);
		}
	
		final int numResults = broadcastAdapter.getCount();
		if (broadcasts != null) {
			userList.setVisibility(View.VISIBLE);
			if (numResults > 0) {
				broadcastAdapter.appendBroadcasts(broadcasts);
			} else {
				broadcastAdapter.setItems2(broadcasts);
			}
			userList.onLoadStateChanged(page,broadcasts.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else {
			if(page == 1) showEmptyView();
			userList.onLoadStateChanged(page, false);
		}
		searchButton.setClickable(true);
		hideKeyboard();
	}
	
	/**
	 * Hides the result lists and shows the no-results panel. In place mode the panel gets
	 * place-specific text and a tap listener that opens the map; in other modes only the user list
	 * is hidden.
	 */
	private void showEmptyView() {
		if (searchType == 0)
		{
			placeList.setVisibility(View.GONE);
			userList.setVisibility(View.GONE);
			findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvEmpty)).setText(R.string.null_searchplace);
			findViewById(R.id.lyEmptyView).setOnClickListener(new EmptyViewClickListener(this));
		}
		else 
		{
			userList.setVisibility(View.GONE);
			findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvEmpty)).setText(R.string.null_search_data);
		}
	}

	/**
	 * Called from the tasks' worker threads, so it returns the query as last submitted.
	 */
	public final String getQuery() {
		return query;
	}

	/**
	 * The search type is chosen before the views are built: a system search intent forces place
	 * search, and otherwise the "type" extra is read, defaulting to user search (1).
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			searchType = 0;
		} else {
			searchType = getIntent().getExtras().getInt("type", 1);
		}
		setContentView(R.layout.search);
		TitleBarHelper.setTitle(this, getString(R.string.venues_search_label));
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new FinishClickListener(this));
		TitleBarHelper.initTitleBar(this);
		currentPage = 1;
		typeSelector 	= (SelectSearchTypeButton) findViewById(R.id.searchTypeSelector);
		queryInput 		= (SearchQueryInputView) findViewById(R.id.searchQueryBox);
		clearIcon		= (ImageView) findViewById(R.id.icon_clear_text);
		searchButton 	= (Button) findViewById(R.id.searchQueryButton);
		// The layout's default list holds user and broadcast results; pull-to-refresh is switched
		// off, and paging goes through the load-more listener set for each search.
		userList 		= (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		userList.disableRefresh();
		userList.setOnItemClickListener(this);
		typeGroup		= (RadioGroup) findViewById(R.id.radioGroup);
		typeGroup.setOnCheckedChangeListener(new SearchTypeCheckListener(this));
		typeSelector.setTypeListener(this);
		queryInput.setQueryListener(this);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated without a parent so it can be added as a list header below.
		placeHeader = mInflater.inflate(R.layout.add_place_notice, null);
		placeHeader.setOnClickListener(new OpenMapClickListener(this));
		placeList				= (PullAndLoadMoreRefreshListView) findViewById(R.id.placeList);
		placeList.disableRefresh();
		placeList.setOnItemClickListener(this);
		placeList.addHeaderView(placeHeader);

		clearIcon.setOnClickListener(new ClearTextClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));

		// A query carried by the launching intent is searched at once, but only when no type extra
		// was given and there is no retained instance from a recreation.
		if (!getIntent().hasExtra("type") && getLastNonConfigurationInstance() == null) {// 未指定查询类型时，从 intent 中读取查询条件
			onNewIntent(getIntent());
		}
		//通过查询方式切换文本提示
		if (searchType == 0)
		{
			queryInput.setHint(getString(R.string.query_hint_place));
		}
		else if (searchType == 1)
		{
			queryInput.setHint(getString(R.string.query_hint_user));
		}
	}

	/**
	 * Opens the detail screen for the tapped row according to the current search type; in
	 * broadcast mode (2) taps do nothing. The user id extra is filled from getRegisterTime, the
	 * same value the user load-more listener pages from.
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		switch (searchType)
		{
			case 0:// --------------查询地点------------
				Place place = (Place) parent.getAdapter().getItem(position);
				Intent intent = new Intent(this, PlaceUI.class);
				intent.putExtra("placeid", place.getPlaceId());
				intent.putExtra("placename", place.getTitle());
				startActivity(intent);
				break;
			case 1:// --------------查询用户------------
				UserInfo user = (UserInfo) parent.getAdapter().getItem(position);
				Intent intent2 = new Intent(this, UserInfoUI.class);
				intent2.putExtra("uid", user.getRegisterTime());
				intent2.putExtra("username", user.getRealName());
				startActivity(intent2);
				break;
			default:
				break;
		}
	}

	/**
	 * Also called directly from onCreate. The stored query is overwritten even when the extra is
	 * missing, which leaves it null.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		query = intent.getStringExtra("query");
		if (!TextUtils.isEmpty(query)) // 增加查询条件不为空，自动查询
		{
			queryInput.setText(query);
			startSearch();// 开启查询
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
	}

	/**
	 * Called by the query box's listener. It shows the clear icon only while the box has text and
	 * re-enables the search button, but does not run a search.
	 */
	@Override
	public final void onSearch() {
		if (!queryInput.getText().toString().equals("")) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.GONE);
		}
		searchButton.setClickable(true);

	}

	/**
	 * Switching type with a submitted query reruns it at once in the new mode; with no query, only
	 * the hint changes.
	 */
	@Override
	public final void onSearchTypeSelected(final int type) {
		searchType = type;
		currentPage = 1;
		if (!TextUtils.isEmpty(query)) {
			startSearch();
		}
		
		if (searchType == 0)
		{
			queryInput.setHint(getString(R.string.query_hint_place));
		}
		else if (searchType == 1)
		{
			queryInput.setHint(getString(R.string.query_hint_user));
		}
	}
	
	/**
	 * Does nothing while the query is empty. Each search discards earlier results by building a
	 * new adapter and load-more listener, and disables the search button until a result callback
	 * enables it again. Any type other than 1 or 2 falls into the place branch.
	 */
	final void startSearch() {
		if (!TextUtils.isEmpty(query)) {
			currentPage = 1;
			findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
			searchButton.setClickable(false);
			switch (searchType) 
			{
			default:  		//-----------查询地点------------------
				userList.setVisibility(View.GONE);
				placeList.setVisibility(View.VISIBLE);
				placeAdapter = new PlaceAdapter(this,2);//创建adapter类
				placeList.setAdapter(placeAdapter);
				placeList.refreshListener = new PlaceLoadMoreListener(this);
				placeSearchTask = new PlaceSearchTask(this);
				// The first place task asks the API for page 0 and reports list page 1, so a null
				// result counts as an empty first page.
				placeSearchTask.execute(new Integer[] {0, 1});
				placeList.showStatusText(getString(R.string.loadingInfo));
				break;
			case 1:			//--------查询用户--------------------
				placeList.setVisibility(View.GONE);
				userAdapter = new UserListAdapter(this);
				userList.setAdapter(userAdapter);
				userList.refreshListener = new UserLoadMoreListener(this);
				userSearchTask = new UserSearchTask(this);
				// Users are paged by a start id rather than a page number; the first search sends
				// 0 and reports list page 1.
				userSearchTask.execute(new Long[] {(long) 0 , (long) 1});
				userList.showStatusText(getString(R.string.loadingInfo));
				break;
			case 2:			//--------查询广播--------------------
				placeList.setVisibility(View.GONE);
				broadcastAdapter = new BroadcastListAdapter(this);
				// Broadcasts reuse the user list with their own adapter and load-more listener.
				userList.setAdapter(broadcastAdapter);
				userList.refreshListener = new BroadcastLoadMoreListener(this);
				broadcastSearchTask = new BroadcastSearchTask(this);
				broadcastSearchTask.execute(new Integer[] {0, 1});
				userList.showStatusText(getString(R.string.loadingInfo));
				break;
			}
		}
	}

	/**
	 * Closes the soft keyboard for the query box's window after each result.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
	}

}
