/*
 * Screen that lists three third-party accounts and lets the user add or remove each one. Added
 * accounts are kept as markers such as "sina," appended to the current user's province string and
 * saved through DatabaseManager, and buildItems reads each row's checked state from that string.
 * Tapping an account that is not added opens WebViewActivity; tapping an added one asks for
 * confirmation and runs SynchronizationTask. Started with a data URI and no extras, the activity
 * records the outcome and finishes at once.
 */
package com.taltanor.android.ui.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.WebViewActivity;
import com.taltanor.android.ui.widget.TitleBarHelper;

import java.util.ArrayList;

public class SynchronizationUI extends TaltanorSingleActivity implements AdapterView.OnItemClickListener {
	/**
	 * SynchronizationTask calls notifyDataSetChanged on it after a successful removal.
	 */
	SyncItemAdapter adapter;
	ArrayList items;
	private ListView listView;
	/**
	 * True from a task's onPreExecute until it completes or is cancelled; SyncConfirmListener
	 * reads it to cancel the running task first.
	 */
	boolean syncing;
	/**
	 * The most recent task; SyncConfirmListener replaces it on every confirm.
	 */
	SynchronizationTask syncTask;
	/**
	 * Set to true only by SynchronizationTask on an enabled answer, and the list is refreshed only
	 * while it is true.
	 */
	boolean syncSucceeded = false;

	/**
	 * Rebuilds items in the fixed order sina, renren, tweibo, with checked set by a substring
	 * search of the province string. Example: province "renren," gives false, true, false.
	 * currentUser and its province must not be null.
	 */
	final void buildItems() {
		boolean sinaState = TaltanorApplication.currentUser.getProvince()
				.indexOf("sina") != -1;
		boolean renState = TaltanorApplication.currentUser.getProvince()
				.indexOf("renren") != -1;
		boolean tweiboState = TaltanorApplication.currentUser.getProvince()
				.indexOf("tweibo") != -1;
		items = new ArrayList();
		items.add(new SyncItem(this, R.drawable.modal_weibo_on,
				R.string.sync_sina, sinaState));
		items.add(new SyncItem(this, R.drawable.modal_renren_on,
				R.string.sync_renren, renState));
		items.add(new SyncItem(this, R.drawable.modal_qq_on,
				R.string.sync_qq, tweiboState));
	}

	private void showCancelDialog(final int requestCode) {
		String tips = "";
		// A code other than these three leaves the message empty.
		switch (requestCode) {
		case 1022:
			tips = getString(R.string.cancel_synchronization_message,
					getString(R.string.title_qq));
			break;
		case 1021:
			tips = getString(R.string.cancel_synchronization_message,
					getString(R.string.title_sina));
			break;
		case 1020:
			tips = getString(R.string.cancel_synchronization_message,
					getString(R.string.title_renren));
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back or outside taps do not close it and the user must press OK or
		// cancel.
		builder.setTitle(R.string.cancel_synchronization)
				.setCancelable(false)
				.setMessage(tips)
				.setPositiveButton(R.string.ok,
						new SyncConfirmListener(this, requestCode))
				.setNegativeButton(R.string.cancel, new CancelSyncListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronization);
		// set the title
		TitleBarHelper.setTitle(this,
				getString(R.string.menu_synchronization));

		addHeaderTextButton(getString(R.string.login_cancel),
				getString(R.string.login_cancel), new FinishSyncListener(this));
		
		TitleBarHelper.initTitleBar(this);
		
		// onResume runs buildItems after onCreate, so the list is filled before it is shown.
		items = new ArrayList(); // clear the synchronization items
		listView = (ListView) findViewById(R.id.lvThirdParty);
		adapter = new SyncItemAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// With extras present, the URI is not read and the screen acts as a plain list.
		if (getIntent().getExtras() == null) {
			Uri uri = getIntent().getData();

			// the bind result arrives as the "msg" query parameter of the intent data
			if (uri != null) {
				String msg = uri.getQueryParameter("msg");
				// The URI is expected to carry msg; without it getQueryParameter returns null and
				// indexOf throws NullPointerException.
				int index = msg.indexOf("sina");
				if (index != -1) {
					// Names are checked in the order sina, renren, tweibo, and only the first
					// found counts. Its marker is appended only when msg lacks "failed". Example:
					// msg "sina_ok" with province "renren," stores "renren,sina,".
					index = msg.indexOf("failed");
					if (index == -1) {
						TaltanorApplication.currentUser
								.setProvince(TaltanorApplication.currentUser.getProvince() + "sina,");
						String param = TaltanorApplication.currentUser.getProvince();
						DatabaseManager.updateSync(param,
								TaltanorApplication.currentUser.getRegisterTime());
					}
				} else {
					index = msg.indexOf("renren");
					if (index != -1) {
						index = msg.indexOf("failed");
						if (index == -1) {
							TaltanorApplication.currentUser
									.setProvince(TaltanorApplication.currentUser.getProvince() + "renren,");
							String param = TaltanorApplication.currentUser.getProvince();
							DatabaseManager.updateSync(param,
									TaltanorApplication.currentUser.getRegisterTime());
						}
					} else {
						index = msg.indexOf("tweibo");
						if (index != -1) {
							index = msg.indexOf("failed");
							if (index == -1) {
								TaltanorApplication.currentUser
										.setProvince(TaltanorApplication.currentUser.getProvince() + "tweibo,");
								String param = TaltanorApplication.currentUser.getProvince();
								DatabaseManager.updateSync(param,
										TaltanorApplication.currentUser.getRegisterTime());
							}
						}
					}
				}

				// Toast text is synchronization_ok when msg contains "sync_success", and otherwise
				// msg itself.
				finish();
				Toast.makeText(
						this,
						(msg.indexOf("sync_success") != -1) ? getString(R.string.synchronization_ok)
								: msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row is identified by its title resource rather than its position.
		SyncItem item = (SyncItem) parent.getAdapter().getItem(position);

		// Request codes 1021, 1020 and 1022 pair with type extras 5, 6 and 7 for sina, renren and
		// tweibo. An added account gets the cancel dialog with the same code.
		if (item.titleRes == R.string.sync_sina) {
			boolean isAdded = TaltanorApplication.currentUser.getProvince()
					.indexOf("sina") != -1;
			if (isAdded == false) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("type", 5);
				startActivityForResult(intent,
						1021);
			} else {
				showCancelDialog(1021);
			}
		} else if (item.titleRes == R.string.sync_renren) {
			boolean isAdded = TaltanorApplication.currentUser.getProvince()
					.indexOf("renren") != -1;
			if (isAdded == false) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("type", 6);
				startActivityForResult(intent,
						1020);
			} else {
				showCancelDialog(1020);
			}
		} else if (item.titleRes == R.string.sync_qq) {
			boolean isAdded = TaltanorApplication.currentUser.getProvince()
					.indexOf("tweibo") != -1;
			if (isAdded == false) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("type", 7);
				startActivityForResult(intent,
						1022);
			} else {
				showCancelDialog(1022);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up any change to the province string made while this
		// screen was hidden.
		buildItems();
		adapter.notifyDataSetChanged();
	}
}
