/*
 * Shows a pull-to-refresh, load-more list of users for one place, identified by the placeid extra.
 * Each resume starts a load task for the first page. Results come back through onUsersLoaded,
 * which replaces or appends adapter rows and tells the list whether more pages may follow. The
 * loading and hasLoaded flags decide whether a running task is cancelled first, and whether an
 * empty list shows the empty view or a loading message. Follow results arriving through
 * onActionResult flip the matching user's weight and rebuild the adapter list.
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

/**
 * @类名 PlacePopularUserListUI 地点最受欢迎的成员列表页面
 */
public class PlacePopularUserListUI extends TaltanorSingleActivity implements
	   AdapterView.OnItemClickListener,
	   ActionResultCallback {
	private PullAndLoadMoreRefreshListView listView;
	UserListAdapter userAdapter;

	private LinearLayout emptyView;
	private TextView emptyText;

	/**
	 * Holds only the most recent task; loadUsers replaces it on every call.
	 */
	private PlacePopularUserListTask loadTask;
	private long placeId;
	/**
	 * Set on each resume right after a load starts, so an empty adapter from then on is treated as
	 * an empty result rather than a pending one.
	 */
	private boolean hasLoaded;
	private boolean loading;

	/**
	 * With no rows, the empty view replaces the list only once hasLoaded is set; before that the
	 * list shows the loading text.
	 */
	private void refreshEmptyState() {
		if (userAdapter.getCount() == 0) {
			if (hasLoaded) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.showStatusText(getString(R.string.loadingInfo));
			}
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	void loadUsers(long startPos, int pageType) {

		// An unfinished task is cancelled before a fresh one starts; the place id, start offset
		// and page type are all passed as longs.
		if(loading){
			loadTask.cancel(true);
			loadTask = new PlacePopularUserListTask(this);
			loadTask.execute(placeId, startPos, (long)pageType);
		}
		else{
			loadTask = new PlacePopularUserListTask(this);
			loadTask.execute(placeId, startPos, (long)pageType);
		}
		loading = true;
	}

	public final void onUsersLoaded(PlaceList users,int pageType, Exception e) {
		loading = false;
		// An error only shows a toast, and the rows and load state below are still updated from
		// whatever users holds.
		if (e != null) {
			NotificationsUtil.showErrorToast(this, e);
		}

		int listCount = userAdapter.getCount();
		if (users != null) {
			// Page type 0 with existing rows appends a further page; any other type, or an empty
			// adapter, replaces the rows. Resume loads with type 1, so it always replaces.
			if (listCount > 0) {
				if (pageType == 0) {
					userAdapter.appendUsers(users);
				} else {
					userAdapter.setItems2(users);
				}
			} else {
				userAdapter.setItems2(users);
			}

			// A full page means more may follow: with the default PAGENUM of 30, a result of 30
			// users passes true and a result of 29 passes false.
			listView.onLoadStateChanged(pageType, 
					 (users.size() >= TaltanorApplication.preferences.getInt("PAGENUM",
								30)));
		} else {
			listView.onLoadStateChanged(pageType, false);
		}

		refreshEmptyState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_loadmore_listview);
		setTitle(getText(R.string.default_placename));

		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);

		userAdapter = new UserListAdapter(this,this,0);
		listView.setAdapter(userAdapter);


		Bundle bundle = this.getIntent().getExtras();
		placeId = bundle.getLong("placeid", 0);
		String placename = bundle.getString("placename");
		TitleBarHelper.setTitle(PlacePopularUserListUI.this,placename+"最受欢迎的成员");

		// finish() does not return, so the listener setup below still runs when the place id is
		// missing or zero.
		if(placeId == 0) {
			finish();
		}

		listView.setOnItemClickListener(this);
		listView.refreshListener = new PlacePopularUserListener(this);
		refreshEmptyState();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserInfo user = (UserInfo)parent.getAdapter().getItem(position);

		Intent intent = new Intent(PlacePopularUserListUI.this,UserInfoUI.class);
		// The user's getRegisterTime value is sent as the uid extra, the same value that
		// onActionResult compares userid against.
		intent.putExtra("uid", user.getRegisterTime());
		intent.putExtra("username", user.getRealName());
		startActivity(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from offset 0 with page type 1, which replaces the existing rows in
		// onUsersLoaded.
		loadUsers(0,1);//加载第一页
		hasLoaded = true;
	}

	@Override
	public final void onActionResult(long userid, Exception e) {
		// Every row is copied into a new list and handed to setItems2; only the row whose
		// getRegisterTime equals userid changes. Weight 1 becomes -1 and -1 becomes 0, each with
		// its own follow-result message, while weight 0 stays as it is and shows nothing.
		PlaceList newList = new PlaceList();
		for(UserInfo user : (Iterable<UserInfo>) userAdapter.items) {
			if(user.getRegisterTime() == userid) {
				if(user.getWeight() == 1) {
					user.setWeight(-1);
					NotificationsUtil.showFollowResult(this, e, 0);
				}
				else if(user.getWeight() == -1) {
					user.setWeight(0);
					NotificationsUtil.showFollowResult(this, e, 1);
				}
			}
			newList.add(user);
		}
		userAdapter.setItems2(newList);
	}

}
