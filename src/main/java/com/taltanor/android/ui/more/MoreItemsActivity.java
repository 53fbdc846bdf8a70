/*
 * Shows a list of settings and tools, opens a screen or starts work for each tapped row, and takes
 * the results of the version check and cache clearing through callbacks. onCreate builds the row
 * list and the progress dialog, and onItemClick switches on each row's title resource. A
 * notification broadcast receiver is registered in onResume and unregistered in onDestroy if it
 * was registered. onStart and onStop keep the application's record of the visible activity.
 */
package com.taltanor.android.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.ui.EditUI;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.WebViewActivity;
import com.taltanor.android.ui.callback.UpdateCheckListener;
import com.taltanor.android.ui.callback.ToggleListener;
import com.taltanor.android.ui.location.MapViewUI;
import com.taltanor.android.ui.search.SearchUI;
import com.taltanor.android.ui.user.FriendsListUI;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.types.VersionInfo;

import java.util.ArrayList;

/**
 * The "more" menu. Rows are MoreItem entries dispatched by title resource. This class also
 * receives the version check result in onUpdateChecked and the cache-clear result in onToggled.
 */
public class MoreItemsActivity extends TaltanorSingleActivity implements AdapterView.OnItemClickListener, ToggleListener, UpdateCheckListener 
{
    private MoreItemsAdapter adapter;
    private ListView listView;
    /**
     * Holds the MoreItem rows in display order; the adapter receives this list in onCreate.
     */
    private ArrayList items;
    /**
     * Set in onResume and never cleared, so onDestroy unregisters only when onResume ran at least
     * once.
     */
    boolean receiverRegistered = false;
    /**
     * Registered in onResume for the notification action; how it reacts is up to ExitReceiver.
     */
    private BroadcastReceiver receiver = new ExitReceiver(this);

   	// 版本更新获取结果
    @Override
    public final void onUpdateChecked(VersionInfo versionInfo) 
    {
//		值为空的话就是说明服务端当前版本是最新版本
        if (versionInfo != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Builder setters return the same builder, so cancelable and builder are one object,
            // and builder.show displays everything set through either.
            AlertDialog.Builder cancelable = builder.setTitle(R.string.updatever_confirm).setCancelable(false);
            View v = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_ver_logs, null);
            TextView msgView = (TextView) v.findViewById(R.id.TitleInfo);
            // The change log is parsed as HTML, so its tags render as styled text.
            msgView.setText(Html.fromHtml(versionInfo.getChangeLog()));
            cancelable.setView(v);
            // Since the dialog is not cancelable, it closes only through OK, handled by
            // OpenUrlListener with the version info, or through Cancel.
            cancelable.setPositiveButton(R.string.ok, new OpenUrlListener(this, versionInfo)).setNegativeButton(R.string.cancel, new DismissListener(this));
            builder.show();
        }
        else {
            Toast.makeText(this, getString(R.string.no_updatever),
            		Toast.LENGTH_SHORT).show();
        }
    }

    // 缓存清空后结果
	@Override
	public final void onToggled(boolean cleared) 
	{
		// The result text is a toast, since hideLoadingDialog closes the dialog shown when cache
		// clearing started.
		if (cleared)
			Toast.makeText(this, getString(R.string.menu_more_clearimage_cache_success), Toast.LENGTH_SHORT).show();
        else 
        	Toast.makeText(this, getString(R.string.menu_more_clearimage_cache_fail), Toast.LENGTH_SHORT).show();
		
        // Runs after either toast, so the loading dialog closes on success and on failure alike.
        hideLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.more);
        
        TitleBarHelper.setTitle(this, getString(R.string.more));
        // The header text button, labelled with the login_cancel string, is handled by
        // FinishMoreListener.
        this.addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new FinishMoreListener(this));
        TitleBarHelper.initTitleBar(this);
        
        this.adapter = new MoreItemsAdapter(this);
        
        this.listView = (ListView) this.findViewById(R.id.moreItemsListView);
        // A divider height of zero hides the list's dividers.
        this.listView.setDividerHeight(0);
        
        // items 包含内容 icon + title
        this.items = new ArrayList();
        // Rows appear in this order; onItemClick dispatches by titleRes, not position, so rows can
        // be reordered without changing it.
        this.items.add(new MoreItem(this, R.drawable.moreitems_synchronization, R.string.menu_more_synchronization));
        this.items.add(new MoreItem(this, R.drawable.icon_offline, R.string.menu_more_offline));
        this.items.add(new MoreItem(this, R.drawable.moreitems_setting_icon, R.string.menu_more_messagesound));
        this.items.add(new MoreItem(this, R.drawable.ic_menu_search, R.string.menu_more_search));
        this.items.add(new MoreItem(this, R.drawable.icon_addnewplace, R.string.menu_more_addplace));
        this.items.add(new MoreItem(this, R.drawable.check_blacklist, R.string.check_blacklist));
        this.items.add(new MoreItem(this, R.drawable.icon_version, R.string.menu_more_newversion));
        this.items.add(new MoreItem(this, R.drawable.icon_cleanimage, R.string.menu_more_clearimage_cache));
        this.items.add(new MoreItem(this, R.drawable.icon_help, R.string.menu_more_help));
        this.items.add(new MoreItem(this, R.drawable.icon_feedback, R.string.taltanor_feedback));
        this.items.add(new MoreItem(this, R.drawable.icon_logout, R.string.menu_logout));
        //MoreItemsAdapter 为适配器 
        this.adapter.setItems(this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        
        // Creates the inherited progressDialog; setCancelable(true) lets the back key dismiss it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        if (this.receiverRegistered) 
        {
            // Guarded because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            this.unregisterReceiver(this.receiver);
        }
    }

    // items.add 中 设置的item 点击事件
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) 
    {
        // Each case names the string resource the row was created with; titles without a case fall
        // to default and do nothing.
        switch (((MoreItem) parent.getAdapter().getItem(position)).titleRes) 
        {
            case R.string.menu_more_search:
            {
                Intent intent = new Intent(this, SearchUI.class);
                intent.putExtra("type", 0);
                this.startActivity(intent);
                break;
            }
            case R.string.menu_more_synchronization:
            {
                this.startActivity(new Intent(this, SynchronizationUI.class));
                break;
            }
            case R.string.menu_more_messagesound:	// 消息设置 提示 声音
            {
                this.startActivity(new Intent(this, SoundSetting.class));
                break;
            }
            case R.string.taltanor_feedback:
            {
                Intent intent = new Intent(this, EditUI.class);
                intent.putExtra("type", 3);
                this.startActivity(intent);
                break;
            }
            case R.string.menu_more_help:
            {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", 8);
                this.startActivity(intent);
                break;
            }
            case R.string.menu_more_addplace:
            {
                this.startActivity(new Intent(this, MapViewUI.class));
                break;
            }
            // The check's outcome arrives in onUpdateChecked.
            case R.string.menu_more_newversion:
            {
//                检查是否是最新版本
                new FetchInfoTask(this).execute(new Void[0]);
                break;
            }
            case R.string.menu_logout:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog is not cancelable, so only OK, handled by LogoutListener, or Cancel,
                // handled by CancelListener, closes the logout confirmation.
                AlertDialog.Builder cancelable = builder.setTitle(R.string.logout_confirm).setCancelable(false);
                cancelable.setMessage(R.string.logout_confirm_message).setPositiveButton(R.string.ok, new LogoutListener(this)).setNegativeButton(R.string.cancel, new CancelListener(this));
                builder.show();
                break;
            }
            case R.string.menu_more_clearimage_cache:
            {
//              清除缓存  image  
                this.showLoadingDialog();
                new ClearCacheTask(this).execute(new Void[0]);
                break;
            }
            case R.string.check_blacklist:
            {
                Intent intent = new Intent(this, FriendsListUI.class);
                // Reads TaltanorApplication.currentUser directly, so a logged-in user is required.
                intent.putExtra("uid", TaltanorApplication.currentUser.getRegisterTime());
                intent.putExtra("username", TaltanorApplication.currentUser.getRealName());
                intent.putExtra("type", 3);
                this.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    // 注册通知广播
    @Override
    protected void onResume() {
        super.onResume();
        // Builds a fresh filter for the one notification action each time the screen resumes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltanor.android.action.RECEIVE_NOTIFICATION");
        this.registerReceiver(this.receiver, filter);
        this.receiverRegistered = true;
    }

    @Override
    protected void onStart() {
//        getLocalClassName 获取当前Activity 类名
        TaltanorApplication.currentActivityName = this.getLocalClassName();
        TaltanorApplication.activityVisible = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Clears the flag only if this screen is still the recorded one. When another activity
        // opens on top, its onStart runs before this onStop, so if it recorded its own name, the
        // flag stays true.
        if (this.getLocalClassName().equals(TaltanorApplication.currentActivityName)) {
            TaltanorApplication.activityVisible = false;
        }

        super.onStop();
    }
}
