/*
 * Shows a paged, pull-to-refresh list of the places followed by the user whose id arrives in the
 * "uid" extra, and opens PlaceUI for a tapped row. loadPage starts a ConcernListLoadTask with uid,
 * page index and load type, cancelling a task that is still running. onLoadResult and
 * markLoadFailed record the outcome and feed updateEmptyState, which chooses between the list, a
 * loading status line and the tap-to-retry empty view. onResume calls refresh, so page 1 is
 * reloaded every time the screen returns to the front.
 */
package com.taltanor.android.ui.place;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.umeng.analytics.MobclickAgent;

public class ConcernListUI extends TaltanorSingleActivity implements AdapterView.OnItemClickListener, PlaceIdCallback {
	/** 绑定数据目标(对象)ID */
	private long uid;
	private PlaceAdapter adapter;

	/** 正在加载 */
	private boolean loading;
	/** 上次加载失败 */
	private boolean loadFailed;
	private PullAndLoadMoreRefreshListView listView;
	private LinearLayout emptyView;
	private TextView emptyText;
	int pageIndex;

	private ConcernListLoadTask loadTask;

	/**
	 * A task still running is cancelled before the new one starts, so one load is in flight at a
	 * time. loading stays true until onLoadResult clears it.
	 */
	final void loadPage(long pageIndex, int loadType) {
		if (loading) {
			this.loadTask.cancel(true);
			loadTask = new ConcernListLoadTask(this);
			loadTask.execute(new Long[]{uid, Long.valueOf(pageIndex), Long.valueOf(loadType)});
		} else {

			this.loadTask = new ConcernListLoadTask(this);
			loadTask.execute(new Long[]{uid, Long.valueOf(pageIndex), Long.valueOf(loadType)});
		}
		loading = true;
	}

	/**
	 * There are three outcomes. An empty list after a failure shows the retry view. An empty list
	 * otherwise shows the list with a loading line. A non-empty list makes sure the list is
	 * visible and the empty view is hidden.
	 */
	private void updateEmptyState() {
		if (adapter.getCount() == 0) {
			if (loadFailed) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// findViewById on a view matches that view itself, so this hides emptyView.
				emptyView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
				listView.showStatusText(getString(R.string.loadingInfo));
			}
		} else {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void refresh() {
		loadFailed = false;
		updateEmptyState();
		// refresh always requests page 1 with load type 1 and clears the failure flag first.
		pageIndex = 1;
		loadPage(1, 1);
	}

	@Override
	public final void handlePlaceId(long placeId) {
		// 如果当前显示的关注的群 且为当前用户自己的关注的群，
		if (uid == TaltanorApplication.currentUser.getRegisterTime()) {
			PlaceList items = adapter.items;
			// Rows whose place id matches are removed, and the adapter is given the shortened
			// list.
			for (int i = 0; i < items.size(); i++) {
				Place c = (Place) items.get(i);
				if (c.getPlaceId() == placeId) {
					items.remove(i);
				}
			}
			adapter.setItems2(items);
			// Emptying the list this way shows the empty view directly, without going through
			// updateEmptyState.
			if (items.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The error toast is shown but the list is still updated. With rows already present, page 0
	 * appends and any other page replaces the rows; an empty adapter always takes the result as
	 * is. More pages are reported when the result holds at least the PAGENUM preference (default
	 * 30): 30 rows means more, 12 means no more. A null result means no more.
	 */
	public final void onLoadResult(PlaceList result, int page, Exception ex) {
		loading = false;
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
		}
		int oldCount = adapter.getCount();
		if (result != null) {
			if (oldCount > 0) {
				if (page == 0) {
					adapter.addPlaces(result);
				} else {
					adapter.setItems2(result);
				}
			} else {
				adapter.setItems2(result);
			}

			listView.onLoadStateChanged(page, result.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else {
			listView.onLoadStateChanged(page, false);
		}
		updateEmptyState();
	}

	public final void markLoadFailed() {
		loadFailed = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_loadmore_listview);
		setTitle(this.getText(R.string.default_placename));
				
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new ConcernListCloseListener(this));
			
		TitleBarHelper.initTitleBar(this);
		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		adapter = new PlaceAdapter(this,this);

		listView.setAdapter(adapter);
		// 绑定的ID
		uid = this.getIntent().getExtras().getLong("uid", 0);
		String name = this.getIntent().getExtras().getString("username");
		TitleBarHelper.setTitle(this,name+"关注的群");
	
		// finish() does not end onCreate, so the listeners below are still attached.
		if (uid == 0) {
			finish();
		}

		listView.setOnItemClickListener(this);
		listView.refreshListener = new ConcernListPageListener(this);
		emptyView.setOnClickListener(new ConcernListRefreshListener(this));
		updateEmptyState();
		pageIndex = 1;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		Object item = adapter.getItem(position);
		Place p = (Place) item;
//		进入Place
		Intent intent=new Intent(this,PlaceUI.class);
		intent.putExtra("placeid", p.getPlaceId());
		intent.putExtra("placename", p.getTitle());
		this.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads page 1 on each resume, including the first one after onCreate.
		refresh();
	}
}
