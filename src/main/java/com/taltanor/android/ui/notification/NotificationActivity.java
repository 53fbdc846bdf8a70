package com.taltanor.android.ui.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorMainTabBaseActivity;
import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.android.ui.callback.ActionResultListener;
import com.taltanor.android.ui.widget.MainTabController;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.android.ui.widget.SlideViewListener;
import com.taltanor.android.ui.widget.TabDataSource;
import com.taltanor.wwwAPI.json.CommentMessageParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.NoticeParser;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import java.util.ArrayList;

/**
 * Two-tab screen. Tab 0 lists comment messages through commentAdapter and tab 1 lists notices
 * through noticeAdapter. Both use the list view of the currently selected slide page.
 */
public class NotificationActivity extends TaltanorMainTabBaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionResultListener,
                NoticeEventListener, SlideViewListener {

    private PullAndLoadMoreRefreshListView listView;

    private NotificationTabAdapter tabHeader;
    boolean clearing;
    private boolean isRefreshing;
    Dialog progressDialog;
    int pageState;
    private NewCommentReceiver noticeReceiver;

    private int[] commentIcons = { R.drawable.near_shuoshuo_icon_nor, R.drawable.near_shuoshuo_icon_sel };
    private int[] placeIcons = { R.drawable.near_place_icon_nor, R.drawable.near_place_icon_sel };

    private int[] leftHeaderIcons = { R.drawable.main_header_left_nor, R.drawable.main_header_left_sel };
    private int[] rightHeaderIcons = { R.drawable.main_header_right_nor, R.drawable.main_header_right_sel };

    private SlideView slideView3;

    private ClearUnreadTask clearTask;
    NoticeListAdapter noticeAdapter;
    NotificationAdapter commentAdapter;
    private boolean commentsLoaded;
    private boolean noticesLoaded;
    private boolean loadFailed = false;
    /**
     * Starts at -1 so the first onTabChanged always binds the list view of the selected page.
     */
    int currentTab;

    /**
     * An empty tab that has not been loaded shows its cache and starts a network load. An empty
     * tab that has already loaded shows the empty view with a retry click. A tab with items only
     * rebinds its adapter when needed.
     */
    private void refreshCommentTab(View tabContent) {
        if (commentAdapter.getCount() == 0) {
            if (!commentsLoaded) {
                listView.setVisibility(View.VISIBLE);
                tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
                // The adapter is attached before the cache is read, so cached items appear before
                // the network result.
                listView.setAdapter(commentAdapter);

                listView.refreshListener = new PageLoadListener(NotificationActivity.this);

                loadCurrentTabData();

                if (!isRefreshing) {
                    listView.showStatusText(getString(R.string.loadingInfo));
                }
                // The loaded flag is set right after the task starts. When the result calls
                // onTabChanged and the adapter is still empty, the empty view is shown instead of
                // starting another request.
                new LoadOlderNoticesTask(NotificationActivity.this).execute(new Long[]{0L, 1L});
                commentsLoaded = true;
                pageState = 1;
            } else {
                listView.setVisibility(View.GONE);
                tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
                tabContent.findViewById(R.id.tvEmpty).setBackgroundResource(R.drawable.default_none_comment);
                tabContent.findViewById(R.id.lyEmptyView).setOnClickListener(new RetryClickListener(NotificationActivity.this));
            }
        } else {
            // When non-null, the list adapter is expected to be a HeaderViewListAdapter. Comparing
            // the wrapped adapter avoids resetting the list with the adapter it already shows.
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
            if ((headerAdapter == null)
                || (headerAdapter.getWrappedAdapter() != commentAdapter)) {
                listView.setAdapter(commentAdapter);
            }
            listView.resetHeader();
            listView.setVisibility(View.VISIBLE);
            tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the items and the loaded flag sends the tab back through its first-load path.
     * isRefreshing lasts only for this call and suppresses the loading status text.
     */
    final void reloadCurrentTab() {
        View tabContent = slideView3.getSelectedView();
        if (currentTab == 0) {
            commentsLoaded = false;
            isRefreshing = true;
            commentAdapter.setItems2(null);
            refreshCommentTab(tabContent);
        } else if (currentTab == 1) {
            noticesLoaded = false;
            isRefreshing = true;
            noticeAdapter.setItems2(null);
            refreshNoticeTab(tabContent);
        }
        isRefreshing = false;
    }

    private void refreshNoticeTab(View tabContent) {
        if (noticeAdapter.getCount() == 0) {
            listView.setVisibility(View.VISIBLE);
            tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
            if (!noticesLoaded) {
                listView.setAdapter(noticeAdapter);
                listView.refreshListener = new TabSelectListener(NotificationActivity.this);

                loadCurrentTabData();

                if (!isRefreshing) {
                    listView.showStatusText(getString(R.string.loadingInfo));
                }
                new LoadNewerNoticesTask(NotificationActivity.this).execute(new Long[]{0L, 1L});
                noticesLoaded = true;
            } else {
                listView.setVisibility(View.GONE);
                tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
                tabContent.findViewById(R.id.tvEmpty).setBackgroundResource(R.drawable.default_none_comment);
                tabContent.findViewById(R.id.lyEmptyView).setOnClickListener(new ReloadClickListener(NotificationActivity.this));
            }
        } else {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView.getAdapter();
            if ((headerAdapter == null)
                || (headerAdapter.getWrappedAdapter() != noticeAdapter)) {
                listView.setAdapter(noticeAdapter);
            }
            listView.resetHeader();
            listView.setVisibility(View.VISIBLE);
            tabContent.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached JSON of the current tab ahead of the network result. A missing, empty or
     * unparsable cache leaves the adapter unchanged.
     */
    private void loadCurrentTabData() {
        PlaceList items;

        if(currentTab == 0) {
            CacheEntry commentCache = DatabaseManager.getCacheEntry(CacheEntry.replyComment2Key);
            if ((commentCache != null) && (!TextUtils.isEmpty(commentCache.getData()))) {
                GenericParser parser = new GenericParser(new CommentMessageParser());
                try {
                    items = (PlaceList) JsonResponseParser.parseResponse(parser,
                            commentCache.getData(), "");
                    commentAdapter.setItems2(items);
                    // "More available" means the cached page holds at least PAGENUM items (default
                    // 30). For example, 30 cached items allow a further load, while 12 do not.
                    listView.onLoadStateChanged(1, items.size() >= (TaltanorApplication.preferences.getInt("PAGENUM", 30)));
                    loadFailed = true;
                } catch (Exception e) {
                    // an unreadable cache is ignored
                }
            }
        }
        else if (currentTab == 1) {
            CacheEntry noticeCache = DatabaseManager.getCacheEntry(CacheEntry.noticeKey);
            if ((noticeCache != null) && (!TextUtils.isEmpty(noticeCache.getData()))) {
                GenericParser parser = new GenericParser(new NoticeParser());
                try {
                    items = (PlaceList) JsonResponseParser.parseResponse(parser,
                            noticeCache.getData(), "");
                    noticeAdapter.setItems2(items);
                    listView.onLoadStateChanged(1, items.size() >= (TaltanorApplication.preferences.getInt("PAGENUM", 30)));
                } catch (Exception e) {
                    loadFailed = true;
                }
            }
        }
    }

    /**
     * The list view and its click listeners are rebound only when the selected page changes. Every
     * load result also calls this method, so the views follow the adapter count.
     */
    @Override
    public final void onTabChanged() {
        int tab = slideView3.getSelectedItemPosition();
        View tabContent = slideView3.getSelectedView();

        if (currentTab != tab) {
            currentTab = tab;
            this.listView = ((PullAndLoadMoreRefreshListView) tabContent.findViewById(android.R.id.list));
            this.listView.setOnItemClickListener(this);
            this.listView.setOnItemLongClickListener(this);
        }

        if (currentTab == 0) {
            refreshCommentTab(tabContent);
        } else if (currentTab == 1) {
            refreshNoticeTab(tabContent);
        }
    }

    @Override
    public final void deleteNotice(long noticeId) {
        new DeleteNoticeTask(this).execute(new Long[]{noticeId});
    }

    @Override
    public final void onActionDone(long createTime, boolean disableSendButton, Exception e) {
        if (disableSendButton) {
            reloadCurrentTab();
        }

        NotificationsUtil.showErrorToast(this, e);
    }

    /**
     * With items already shown, eventType 0 appends, 1 replaces and 3 prepends newer items. Any
     * other type is ignored. When the list is empty, any result replaces it.
     */
    public final void onCommentsLoaded(PlaceList placeList, int eventType, Exception e) {
        if (e != null) {
            NotificationsUtil.showErrorToast(this, e);
        }

        int currentCount = commentAdapter.getCount();
        if (placeList != null) {
            if (currentCount > 0) {
                if (eventType == 0) {
                    commentAdapter.appendComments(placeList);
                } else if (eventType == 1) {
                    commentAdapter.setItems2(placeList);
                } else if (eventType == 3) {
                    // newer items go to the top of the list
                    if ((placeList != null) && (placeList.size() > 0)) {
                        commentAdapter.items.addAll(0, placeList);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                commentAdapter.setItems2(placeList);
            }
            listView.onLoadStateChanged(eventType, placeList.size() >= (TaltanorApplication.preferences.getInt("PAGENUM", 30)));
        } else if (eventType == 0) {
            listView.onLoadStateChanged(eventType, false);
        }

        onTabChanged();
        // Unread index 2 is reset after every comment load, errors included.
        TaltanorApplication.currentUser.setRatingAt(2, 0);
    }

    /**
     * Any event type other than 0 replaces the list. A null result on type 0 reports that more
     * items are available.
     */
    public final void onNoticesLoaded(PlaceList placeList, int eventType, Exception e) {
        if (e != null) {
            NotificationsUtil.showErrorToast(this, e);
        }

        int currentCount = noticeAdapter.getCount();
        if (placeList != null) {
            if (currentCount > 0) {
                if (eventType == 0) {
                    noticeAdapter.appendNotices(placeList);
                } else {
                    noticeAdapter.setItems2(placeList);
                }
            } else {
                noticeAdapter.setItems2(placeList);
            }
            listView.onLoadStateChanged(eventType, placeList.size() >= (TaltanorApplication.preferences.getInt("PAGENUM", 30)));
        } else if (eventType == 0) {
            listView.onLoadStateChanged(eventType, true);
        }

        onTabChanged();
        TaltanorApplication.currentUser.setRatingAt(3, 0);
    }

    /**
     * Result from DetailUI2 (request 0). When comments come back for broadcast "bid", the matching
     * message takes the newest comment, loses its unread count and moves to the top, but only if
     * that comment's id is newer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) && (data != null)) {
            long placeId = 0L;
            if (data.hasExtra("bid")) {
                placeId = data.getLongExtra("bid", 0L);
            }

            if (data.hasExtra("CommentMessage2")) {
                ArrayList<Comment> comments = data.getExtras().getParcelableArrayList("CommentMessage2");
                PlaceList items = commentAdapter.items;
                if (items != null) {
                    for (Object item : items) {
                        CommentMessage2 msg = (CommentMessage2) item;
                        if (msg.getBroadcastId() == placeId) {
                            // Only the first returned comment is compared, so the returned list
                            // must not be empty.
                            Comment comment = comments.get(0);
                            if (comment.getId() > msg.getLastComment().getId()) {
                                msg.setLastComment(comment);
                                msg.setUnreadCount(0);
                                // Removing the item and re-adding it at index 0 moves it to the
                                // top. The loop breaks right after, so the modified list is not
                                // iterated further.
                                commentAdapter.items.remove(msg);
                                commentAdapter.items.add(0, msg);
                                commentAdapter.notifyDataSetChanged();
                                // Cleared so that onResume does not reload the tab on return.
                                TaltanorApplication.refreshFlags[3] = 0;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_view);

        this.slideView3 = ((SlideView) findViewById(R.id.viewflow));

        tabHeader = new NotificationTabAdapter(this, commentIcons, placeIcons, leftHeaderIcons, rightHeaderIcons);
        this.commentAdapter = new NotificationAdapter(this);
        this.noticeAdapter = new NoticeListAdapter(this, this);
        this.currentTab = -1;
        this.pageState = 1;
        this.progressDialog = TextHelper.createProgressDialog(R.string.ignoring, this);

        setTitleProvider((TabDataSource) tabHeader);
        setDrawableProvider(tabHeader);
        this.slideView3.setTabController((MainTabController) this);
        this.slideView3.setSlideViewListener((SlideViewListener) this);

        setupLeftTab(TaltanorApplication.currentUser.getRating(6));
        setupRightTab(TaltanorApplication.currentUser.getRating(4));

        hideBackButton();
        hideTitleIcon();
        hideEmbeddedButtons();
        disableTitleClick();

        // listView stays null until onTabChanged binds the selected page.
        slideView3.setAdapter(this.tabHeader, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ignore item appears only on tab 0 while unread index 6 is non-zero.
        if ((TaltanorApplication.currentUser.getRating(6) != 0)
            && (currentTab == 0)) {
            menu.add(0, 1, 1, R.string.ignoreMessage_info);
        }
        menu.add(0, 2, 2, R.string.refresh);
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (currentTab == 0) {
            clickPlace((CommentMessage2) ((Adapter) parent.getAdapter()).getItem(position), position);
        }
    }

    private void clickPlace(CommentMessage2 commentMessage2, int position) {
        // Subtracts this message's unread count from the total, floored at 0. For example, total 3
        // minus 5 gives 0.
        int unread = TaltanorApplication.currentUser.getRating(6) - commentMessage2.getUnreadCount();
        if (unread <= 0) {
            unread = 0;
        }
        TaltanorApplication.currentUser.setRatingAt(6, unread);

        commentMessage2.setUnreadCount(0);
        // position counts one header row ahead of the items, so the item index is position - 1.
        commentAdapter.items.set(position - 1, commentMessage2);

        commentAdapter.notifyDataSetInvalidated();

        Intent intent = new Intent(this, DetailUI2.class);
        intent.putExtra("bid", commentMessage2.getBroadcastId());
        intent.putExtra("pic", commentMessage2.getPicture());
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (currentTab == 0) {
            long placeId = ((CommentMessage2) ((Adapter) parent.getAdapter()).getItem(position)).getBroadcastId();
            AlertDialog.Builder buider = new AlertDialog.Builder(this);
            buider.setItems(R.array.commentnotice_menu_list, new DeleteClickListener(this, placeId));
            buider.show();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back asks to confirm exit instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TextHelper.showExitConfirm(this);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // A running clear task is cancelled before a new one starts. clearing is set in
                // the task's onPreExecute and reset in its onPostExecute.
                if (clearing) {
                    clearTask.cancel(true);
                }
                this.clearTask = new ClearUnreadTask(this);
                this.clearTask.execute(new Void[]{});
                break;
            case 2:
                reloadCurrentTab();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.umeng.a.i.a(this);

        // Each onResume registers a new receiver, so it is unregistered on every pause.
        if (noticeReceiver != null)
            unregisterReceiver(this.noticeReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time so the ignore item follows the current tab and unread
        // count.
        menu.clear();
        if ((TaltanorApplication.currentUser.getRating(6) != 0)
            && (currentTab == 0)) {
            menu.add(0, 1, 1, R.string.ignoreMessage_info);
        }
        menu.add(0, 2, 2, R.string.refresh);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.umeng.a.i.b(this);

        setTabBadgeVisibility(0, TaltanorApplication.currentUser.getRating(6));
        setTabBadgeVisibility(1, TaltanorApplication.currentUser.getRating(4));

        IntentFilter intentFilter = new IntentFilter("com.taltanor.android.action.RECEIVE_PLACE_NEW_COMMENT_NOTICE");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        this.noticeReceiver = new NewCommentReceiver(this);
        registerReceiver(this.noticeReceiver, intentFilter);

        // A flag value of 1 requests a reload on return. Flag 0 is reset along with it.
        if (TaltanorApplication.refreshFlags[3] == 1) {
            TaltanorApplication.refreshFlags[3] = 0;

            TaltanorApplication.refreshFlags[0] = 0;
            reloadCurrentTab();
        }
    }
}
