/*
 * Lists the fans of one place, given by the placeid and placename extras, in a pull-to-refresh
 * list with load-more. Each resume calls refresh, which shows the loading text and requests page 1
 * through loadFans. Loaded pages are handled by onFansLoaded, which replaces or appends users and
 * then shows the empty layout when no rows remain. The loading flag makes a new loadFans cancel
 * the request in flight. Tapping a user opens UserInfoUI, and onActionResult updates the follow
 * state of one row.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class PlaceFansListUI extends TaltanorSingleActivity implements
		AdapterView.OnItemClickListener, ActionResultCallback {
	UserListAdapter adapter;
	private boolean emptyState;
	private long placeId;
	private PlaceFansListTask loadTask;
	private PullAndLoadMoreRefreshListView listView;
	private boolean loading;
	private LinearLayout emptyLayout;
	private TextView emptyText;

	/**
	 * The task receives placeId, lastId and the page index widened to long; while loading is true,
	 * the previous task is cancelled first.
	 */
	void loadFans(long lastId, int pageIndex) {
		if (loading) {
			loadTask.cancel(true);
			loadTask = new PlaceFansListTask(this);
			loadTask.execute(placeId, lastId, (long) pageIndex);
		} else {
			loadTask = new PlaceFansListTask(this);
			loadTask.execute(placeId, lastId, (long) pageIndex);
		}
		loading = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_loadmore_listview);
		setTitle(getText(R.string.default_placename));
		addHeaderTextButton(getString(R.string.login_cancel),
				getString(R.string.login_cancel), new PlaceFansBackListener(this));
		TitleBarHelper.initTitleBar(this);
		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyLayout = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		adapter = new UserListAdapter(this, this, 0);
		listView.setAdapter(adapter);

		placeId = this.getIntent().getExtras()
				.getLong("placeid", 0);
		String name = this.getIntent().getExtras()
				.getString("placename");
		TitleBarHelper.setTitle(this,name+"的粉丝");

		// A placeid of 0, which is also the default when the extra is absent, finishes the screen,
		// but the rest of onCreate still runs.
		if (placeId == 0)
			finish();
		listView.setOnItemClickListener(this);
		listView.refreshListener = new PlaceFansTabListener(this);
		emptyLayout.setOnClickListener(new PlaceFansRefreshListener(this));
		updateEmptyView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		UserInfo selected = ((UserInfo) parent.getAdapter()
				.getItem(position));
		Intent i = new Intent(this, UserInfoUI.class);
		i.putExtra("uid", selected.getRegisterTime());
		i.putExtra("username", selected.getRealName());
		startActivity(i);
	}

	private void updateEmptyView() {
		if (adapter.getCount() == 0) {
			// refresh clears emptyState and a finished load sets it, so an empty list shows the
			// loading text while loading and the empty layout once a load returned no fans.
			if (emptyState) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyLayout.findViewById(R.id.lyEmptyView).setVisibility(
						View.GONE);
				listView.showStatusText(this.getString(R.string.loadingInfo));
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public final void onFansLoaded(PlaceList result, int callerId, Exception ex) {

		loading = false;
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
		}
		int count = adapter.getCount();

		if (result != null) {
			// With existing rows, callerId 0 appends the page and any other caller replaces the
			// rows; an empty adapter is always replaced.
			if (count > 0) {
				if (callerId == 0) {
					adapter.appendUsers(result);
				} else {

					adapter.setItems2(result);
				}
			} else {
				adapter.setItems2(result);
			}
			// Load-more stays available only when the page holds at least the PAGENUM preference
			// (default 30): 30 of 30 keeps it, and 12 ends it.
			listView.onLoadStateChanged(callerId, result.size() >= TaltanorApplication.preferences
					.getInt("PAGENUM", 30));
		} else {
			listView.onLoadStateChanged(callerId, false);
		}
		// Set even when an error occurred, so a list that is still empty then shows the empty
		// layout instead of the loading text.
		emptyState = true;
		updateEmptyView();
	}

	public final void refresh() {
		emptyState = false;
		updateEmptyView();
		loadFans(0, 1);
	}

	@Override
	public final void onActionResult(long userId, Exception ex) {
		PlaceList result = new PlaceList();
		UserInfo user = null;
		// Every row is copied into a new list; the row matching userId moves getWeight() from 1 to
		// -1 or from -1 to 0 and shows the follow result with 0 or 1, and the rebuilt list then
		// replaces the adapter's items.
		for (int i = 0, n = adapter.items.size(); i < n; i++) {
			user = (UserInfo) adapter.items.get(i);
			if (user.getRegisterTime() == userId) {
				if (user.getWeight() == 1) {//正在关注
					user.setWeight(-1);
					NotificationsUtil.showFollowResult(this, ex, 0);					
				} else if (user.getWeight() == -1) {
					user.setWeight(0);
					NotificationsUtil.showFollowResult(this, ex, 1);
				}				
			}
			result.add(user);
		}
		adapter.setItems2(result);
	}

	/**
	 * Sets loading without starting a task, so the next loadFans cancels loadTask first; loadTask
	 * must therefore already exist.
	 */
	public final void markLoading() {
		loading = true;
	}
}
