/*
 * Shows a paged, pull-to-refresh list of comments for one broadcast, and opens an action dialog
 * for a tapped comment. onCreate binds the list and adapter. It then calls updateEmptyState, which
 * starts the first load because the adapter is empty and nothing has loaded yet. loadComments runs
 * a CommentPageTask, and its result arrives in onCommentsLoaded. That method merges the page into
 * the adapter, reports the page and a full-page flag to the list, and calls updateEmptyState again
 * to choose between the list and the empty view.
 */
package com.taltanor.android.ui.broadcast;

import android.app.AlertDialog;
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
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.PlaceList;

public class CommentListUI extends TaltanorSingleActivity implements
		AdapterView.OnItemClickListener {
	private PullAndLoadMoreRefreshListView listView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private boolean hasLoaded; // 是否已读取，true已读取，false未读取（false时显示‘正在加载信息’）
	CommentListAdapter adapter;
	/**
	 * Read from the intent extra; 0, the default, makes onCreate finish the activity.
	 */
	long broadcastId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_loadmore_listview);

		listView = (PullAndLoadMoreRefreshListView) findViewById(android.R.id.list);
		emptyLayout = (LinearLayout) findViewById(R.id.lyEmptyView);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		adapter = new CommentListAdapter(this);
		listView.setAdapter(adapter);
		Bundle extras = getIntent().getExtras();
		broadcastId = extras.getLong("com.taltanor.android.intent.extra.BID", 0);
		TitleBarHelper.setTitle(this, "评论列表");

		// finish() does not end onCreate, so the remaining setup still runs before the activity
		// closes.
		if (broadcastId == 0) {
			finish();
		}
		listView.setOnItemClickListener(this);

		listView.refreshListener = new LoadMoreListener(this);

		updateEmptyState();
	}

	/**
	 * Only one page request runs at a time: a request still in flight is cancelled before the new
	 * task starts, and loading stays true until onCommentsLoaded.
	 */
	final void loadComments(long id, int page) {
		if (loading) {
			loadTask.cancel(true);
			loadTask = new CommentPageTask(this);
			loadTask.execute(new Long[] { Long.valueOf(id),
					Long.valueOf(page) });
		} else {
			loadTask = new CommentPageTask(this);
			loadTask.execute(new Long[] { Long.valueOf(id),
					Long.valueOf(page) });
		}
		loading = true;
	}

	private void updateEmptyState() {
		addHeaderButton(R.drawable.title_comment, getString(R.string.item_refresh),
				getString(R.string.item_refresh), new ReplyClickListener(this));
		// There are three states. Empty and never loaded shows the loading text and requests page
		// 1 once; empty after a load shows the empty layout; anything else shows the list.
		if (adapter.getCount() == 0) {
			if (hasLoaded) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				listView.showStatusText(getString(R.string.loadingInfo));
				loadComments(0, 1);
				// Set right after the first request, so the next empty call shows the empty view
				// instead of loading again.
				hasLoaded = true;
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private CommentPageTask loadTask;
	/**
	 * True from loadComments until onCommentsLoaded.
	 */
	private boolean loading;

	public final void onCommentsLoaded(PlaceList result, int page, Exception ex) {
		int commentNum;
		loading = false;
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
		}

		int count = adapter.getCount();
		// When the adapter already has items, page 0 appends; any other page, or an empty adapter,
		// replaces the content.
		if (result != null) {
			if (count > 0) {
				if (page == 0) {
					adapter.appendComments(result);
				} else {
					adapter.setItems2(result);
				}
			} else {
				adapter.setItems2(result);
			}
			// A result of at least PAGENUM items passes true. With the default of 30, 30 items
			// give true and 12 give false.
			if (result.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30)) {
				commentNum = 1;
			} else {
				commentNum = 0;
			}

			listView.onLoadStateChanged(page, commentNum != 0);
		} else {
			// A null result also passes true.
			listView.onLoadStateChanged(page, true);
		}
		updateEmptyState();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped Comment goes to CommentActionListener, which handles the chosen menu entry.
		final Comment reply = (Comment) parent.getAdapter()
				.getItem(position);
		(new AlertDialog.Builder(this))
				.setIcon(R.drawable.icon_small_50)
				.setTitle(R.string.title_comment_rela)
				.setItems(R.array.comment_menu_list, new CommentActionListener(this, reply))
				.show();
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
