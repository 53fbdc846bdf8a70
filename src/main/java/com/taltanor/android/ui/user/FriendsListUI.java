/*
 * Shows a paged list of users tied to the user id passed in the launching intent, with a list type
 * chosen by the "type" extra; type 3 loads through its own task. startLoad runs one of two
 * background tasks, their results come back through onPageLoaded, and refreshState then picks
 * between the list and the empty layout. When the adapter is still empty, refreshState starts the
 * next load itself. The loading, end and failure flags are shared by these methods and steer that
 * choice.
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

public class FriendsListUI extends TaltanorSingleActivity implements AdapterView.OnItemClickListener, ActionResultCallback {
	private PullAndLoadMoreRefreshListView listView;

	private BlacklistLoadTask pageTask;
	private LoadFriendsPageTask listTask;
	/**
	 * Set only by stopLoading and cleared by reload; together with reachedEnd it makes an empty
	 * adapter show the empty layout instead of starting another load.
	 */
	private boolean loadFailed;
	/**
	 * loadingPage tracks the type 3 task and loadingList tracks the other one; onPageLoaded clears
	 * both whichever task finished.
	 */
	private boolean loadingPage;
	private boolean loadingList;
	private boolean reachedEnd;
	private long userId;

	private LinearLayout emptyLayout;
	private TextView emptyText;

	UserListAdapter adapter;

	/**
	 * pageSize is passed as the count only to the type 3 task; pageIndex starts at 1 and reload
	 * resets it to 1.
	 */
	int pageSize = 30;
	int pageIndex = 1;
	int listType = 1;

	/**
	 * Starts one page load. Type 3 uses BlacklistLoadTask with count, page and direction. Every
	 * other type uses LoadFriendsPageTask with userId, type, cursor and direction. A running task
	 * of the same kind is cancelled first, so at most one of each is in flight.
	 */
	final void startLoad(int type, long currentCursor, int direction, int count, int page) {
		// 黑名单 (type 3) 使用单独的加载任务
		if (type == 3) {
			if (loadingPage) {
				pageTask.cancel(true);
				pageTask = new BlacklistLoadTask(this);
				pageTask.execute(count, page, direction);
			} else {
				pageTask = new BlacklistLoadTask(this);
				pageTask.execute(count, page, direction);
			}

			loadingPage = true;
		} else {
			if (loadingList) {
				listTask.cancel(true);
				listTask = new LoadFriendsPageTask(this);
				listTask.execute(new Long[] { userId, (long) type, currentCursor, (long) direction });
			} else {
				listTask = new LoadFriendsPageTask(this);
				listTask.execute(new Long[] { userId, (long) type, currentCursor, (long) direction });
			}

			loadingList = true;
		}
	}

	/**
	 * With an empty adapter and neither flag set, shows the list with a loading text and requests
	 * the first page (cursor 0, direction 1); with items present it just makes the list visible.
	 */
	private void refreshState() {
		if (adapter.getCount() == 0) {
			if (reachedEnd || loadFailed) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyLayout.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
				listView.showStatusText(getString(R.string.loadingInfo));
				startLoad(listType, 0, 1, pageSize, pageIndex);
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the adapter is empty, refreshState already starts a load, and the startLoad below then
	 * cancels it and starts the same request again.
	 */
	public final void reload() {
		pageIndex = 1;
		reachedEnd = false;
		loadFailed = false;
		refreshState();
		startLoad(listType, 0, 1, pageSize, pageIndex);
	}

	@Override
	public final void onActionResult(long id, Exception ex) {
		if (adapter.getCount() == 1) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			reload();
		}
	}

	/**
	 * An error still lets a non-null result through. With items present, cursor 0 appends and any
	 * other cursor replaces them; an empty adapter is always replaced. More pages are reported
	 * while the page holds at least PAGENUM rows (default 30): 30 rows means more, 12 means the
	 * end.
	 */
	public final void onPageLoaded(PlaceList users, int cursor, Exception e) {
		loadingList = false;
		loadingPage = false;
		if (e != null) {
			NotificationsUtil.showErrorToast(this, e);
		}
		int count = adapter.getCount();
		if (users != null) {
			if (count > 0) {
				if (cursor == 0)
					adapter.appendUsers(users);
				else
					adapter.setItems2(users);
			} else {
				adapter.setItems2(users);
			}
			listView.onLoadStateChanged(
					cursor,
					users.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
		} else
			listView.onLoadStateChanged(cursor, false);

		refreshState();
	}

	/**
	 * Setting both end and failure makes refreshState show the empty layout rather than load; the
	 * loading flags are set to true as well.
	 */
	public final void stopLoading() {
		loadingList = true;
		reachedEnd = true;
		loadingPage = true;
		loadFailed = true;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pull_loadmore_listview);
		setTitle(getText(R.string.default_placename));
		addHeaderTextButton(getString(R.string.login_cancel),
				getString(R.string.login_cancel),
				new FriendsListFinishListener(this));
		TitleBarHelper.initTitleBar(this);
		
		
		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		
		emptyLayout = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);

		// A missing "type" extra reads as 0, which loads through LoadFriendsPageTask and leaves
		// the default title.
		listType = getIntent().getExtras().getInt("type");

		// The adapter takes listType, so the type must be read before this line.
		adapter = new UserListAdapter(this, this, listType);
		listView.setAdapter(adapter);
		userId = getIntent().getExtras().getLong("uid", 0);

		String username = getIntent().getExtras().getString("username");
		if (listType == 1)
			TitleBarHelper.setTitle(this, username + "的路人粉丝");

		else if (listType == 2)
			TitleBarHelper.setTitle(this, username + "的路人关注");
		else if (listType == 3)
			TitleBarHelper.setTitle(this, username + "的黑名单");

		// finish() does not return, so the remaining setup and the first load below still run for
		// a user id of 0.
		if (userId == 0) {
			this.finish();
		}
		listView.setOnItemClickListener(this);
		listView.refreshListener = new FriendsPageLoadListener(this);

		emptyLayout.setOnClickListener(new FriendsListRefreshListener(this));

		// The adapter is empty here, so this starts the first page load.
		refreshState();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Blacklist rows open nothing; other rows pass getRegisterTime() as "uid" and
		// getRealName() as "username", the same keys onCreate reads.
		if (listType != 3) {
			UserInfo user = (UserInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent(this, UserInfoUI.class);
			intent.putExtra("uid", user.getRegisterTime());
			intent.putExtra("username", user.getRealName());
			startActivity(intent);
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
}
