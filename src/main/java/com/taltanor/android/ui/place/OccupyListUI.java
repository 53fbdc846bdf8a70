/*
 * Shows a paged, pull-to-refresh list of the places that the user given in the "uid" extra has
 * occupied, and opens PlaceUI for a tapped row. loadPage runs an OccupyListLoadTask with the user
 * id, a max value and a page, cancelling a task still in flight. onLoadResult and markLoadFailed
 * record the outcome and end in updateEmptyState. No load starts in onCreate: the first request
 * comes from refresh in onResume.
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

/**
 * 占领过的群
 * 
 */
public class OccupyListUI extends TaltanorSingleActivity implements AdapterView.OnItemClickListener {
	/** 绑定数据目标(对象)ID */
	long userId;
	PlaceAdapter adapter;
	/** 正在加载 */
	private boolean loading;
	/** 上次加载失败 */
	private boolean loadFailed;
	private PullAndLoadMoreRefreshListView listView;
	private LinearLayout emptyView;
	private TextView emptyText;

	private OccupyListLoadTask loadTask;


	/**
	 * The three values reach the task in the order userId, max, page. loading stays true until
	 * onLoadResult clears it.
	 */
	void loadPage(long userId,long max, int page) {
		if (loading) {
			this.loadTask.cancel(true);
			loadTask = new OccupyListLoadTask(this);
			loadTask.execute(new Long[]{userId,Long.valueOf(max), Long.valueOf(page)});
		} else {
			this.loadTask = new OccupyListLoadTask(this);
			loadTask.execute(new Long[]{userId, Long.valueOf(max), Long.valueOf(page)});
		}
		loading = true;
	}

	/**
	 * With rows present, both views are set every time. An empty list shows the retry view only
	 * after a failure, and otherwise shows the list with a loading line.
	 */
	private void updateEmptyState() {
		if (adapter.getCount() == 0) {
			if (loadFailed) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// findViewById matches emptyView itself here, so this hides it.
				emptyView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
				listView.showStatusText(getString(R.string.loadingInfo));
			}
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public final void refresh() {
		loadFailed = false;
		updateEmptyState();
		// Clears the failure flag before asking for max 0, page 1.
		loadPage(userId,0, 1);
	}

	

	/**
	 * An error only adds a toast. When rows already exist, page 0 appends and any other page
	 * replaces them. More pages are reported when the result reaches the PAGENUM preference
	 * (default 30): 30 rows means more, 29 means no more. A null result means no more.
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
		
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new OccupyBackClickListener(this));
			
		TitleBarHelper.initTitleBar(this);
		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		adapter = new PlaceAdapter(this,1);

		listView.setAdapter(adapter);
		// 绑定的ID
		userId = this.getIntent().getExtras().getLong("uid", 0);
		String name = this.getIntent().getExtras().getString("username");
		TitleBarHelper.setTitle(this,name+"的群");
	
		// finish() does not stop the rest of onCreate from running.
		if (userId == 0) {
			finish();
		}

		listView.setOnItemClickListener(this);
		listView.refreshListener = new OccupyTabListener(this);
		emptyView.setOnClickListener(new OccupyRefreshClickListener(this));
		updateEmptyState();
		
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
		// Each resume reloads the first page through refresh.
		refresh();
	}
}
