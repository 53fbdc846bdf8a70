/*
 * Shows one user's broadcasts in a pull-to-refresh list that loads more pages on demand. onCreate
 * reads the user from the intent and its first updateEmptyState call starts a page load;
 * BroadcastPageTask reports to onPageLoaded, which merges the page into the adapter and calls
 * updateEmptyState again. PageRequestListener asks for further pages through loadBroadcasts, and a
 * delete removes the item in DeleteDialogClickListener before BroadcastDeleteTask reports to
 * onDeleteResult. The adapter, userId and deleteTask fields are package-visible for these helpers.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.callback.DeleteResultListener;
import com.taltanor.android.ui.callback.PageLoadListener;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;
import com.umeng.analytics.MobclickAgent;

/**
 * Displays user's broadcasts that are paged.
 * The user id and the user name are required from intent. User avatar and
 * sex are optional from intent as well.
 */
public class ListOfUserUI extends TaltanorSingleActivity implements
		AdapterView.OnItemClickListener, PageLoadListener, DeleteResultListener {
	private PullAndLoadMoreRefreshListView listView;
	private LinearLayout emptyView;
	private TextView emptyText;
	BroadcastListAdapter adapter;
	private String avatar;
	private int sex;
	long userId;
	/**
	 * Set once the first load has started; after that an empty adapter shows the empty view
	 * instead of starting another load.
	 */
	private boolean initialLoadStarted;
	private boolean deleting;
	/**
	 * True from loadBroadcasts until onPageLoaded; tells loadBroadcasts to cancel the running task
	 * before starting a new one.
	 */
	private boolean loading;
	BroadcastDeleteTask deleteTask;
	/**
	 * The task that loads the broadcasts
	 */
	private BroadcastPageTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_loadmore_listview);
		addHeaderTextButton(getString(R.string.login_cancel),
				getString(R.string.login_cancel), new FinishClickListener(this));
		TitleBarHelper.initTitleBar(this);
		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		// A missing uid reads as 0, which closes the screen below.
		userId = getIntent().getExtras().getLong("uid", 0);
		String username = getIntent().getExtras().getString("username");
		TitleBarHelper.setTitle(this, username + "的说说");
		adapter = new BroadcastListAdapter(this);
		adapter.hideAvatar();
		if (getIntent().hasExtra("avatar")) {
			avatar = getIntent().getStringExtra("avatar");
			adapter.setAvatar(avatar);
		}
		if (getIntent().hasExtra("sex")) {
			sex = getIntent().getIntExtra("sex", 0);
			adapter.setSex(sex);
		}
		// finish() only schedules the close, so the rest of setup, including the first load, still
		// runs.
		if (userId == 0) {
			finish();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.refreshListener = new PageRequestListener(this);
		listView.setOnItemLongClickListener(new BroadcastLongClickListener(this));
		// On a fresh screen the adapter is empty, so this starts the first page load with lastId 0
		// and page type 1.
		updateEmptyState();
	}

	private void updateEmptyState() {
		if (adapter.getCount() == 0) {
			if (initialLoadStarted) {
				// Empty after a load has started means no broadcasts came back, so the empty view
				// replaces the list.
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				this.emptyView.findViewById(R.id.lyEmptyView).setVisibility(
						View.GONE);
				listView.showStatusText(getString(R.string.loadingInfo));
				loadBroadcasts(0, 1);
				initialLoadStarted = true;
			}
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Broadcast b = (Broadcast) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(this, DetailUI2.class);
		// The detail screen is opened with the broadcast id and its picture URL.
		intent.putExtra("bid", b.getId());
		intent.putExtra("pic", b.getPictureUrl());
		startActivity(intent);
	}

	void loadBroadcasts(long lastId, int pageType) {
		if (loading) {
			// cancel(true) may interrupt the old request; the new task replaces loadTask either
			// way, so only the latest task is tracked.
			loadTask.cancel(true);
			loadTask = new BroadcastPageTask(this);
			loadTask.execute(new Long[] { Long.valueOf(this.userId),
					Long.valueOf(lastId), Long.valueOf(pageType) });
		} else {
			loadTask = new BroadcastPageTask(this);
			loadTask.execute(new Long[] { Long.valueOf(this.userId),
					Long.valueOf(lastId), Long.valueOf(pageType) });
		}
		loading = true;

	}

	@Override
	public final void onPageLoaded(PlaceList items, int pageType, Exception error) {
		// Cleared first so the next page request starts a task without cancelling anything.
		loading = false;
		if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		// With items already shown, page type 0 appends after them and any other type replaces
		// them; an empty adapter is always replaced.
		int itemsCount = adapter.getCount();
		if (items != null) {
			if (itemsCount > 0) {
				// page type 0 continues after the last loaded item
				if (pageType == 0) {
					adapter.appendBroadcasts(items);
				} else {
					adapter.setItems2(items);
				}
			} else {
				adapter.setItems2(items);
			}
			// The second argument says whether more may follow: a page at least as long as PAGENUM
			// (default 30) counts as full, e.g. 30 items gives true and 12 gives false. A null
			// page, as after a failed load, passes true.
			listView.onLoadStateChanged(pageType,
					items.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else {
			listView.onLoadStateChanged(pageType, true);
		}
		updateEmptyState();
	}

	@Override
	public final void onDeleteResult(boolean succeeded, Exception error) {
		deleting = false;
		if (succeeded) {
			Toast.makeText(this, getString(R.string.delete_success_toast),
					Toast.LENGTH_SHORT).show();
		} else if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		// The deleted item was already taken out of adapter.items by DeleteDialogClickListener, so
		// the list is redrawn here whatever the outcome.
		adapter.notifyDataSetChanged();
	}

}
