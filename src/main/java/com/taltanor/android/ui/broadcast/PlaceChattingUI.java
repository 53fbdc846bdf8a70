/*
 * Chat-style screen for one place's broadcasts, with a composer for posting text and a picture and
 * for choosing where a post is also sent. onCreate shows any cached page for the place, starts a
 * PlaceBroadcastLoadTask and registers a receiver for new broadcasts; page results come back
 * through onBroadcastsLoaded, which merges them into the adapter and sends an addapp request for
 * the place once, which onDestroy undoes with delapp. syncTargets is a comma-terminated token list
 * such as "sina,broadcast,", edited by the sync toggles and passed to BroadcastPostTask on send,
 * and onTriggered resets the composer afterwards.
 */
package com.taltanor.android.ui.broadcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.R;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.ChattingUI;
import com.taltanor.android.ui.callback.TriggerListener;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.util.JsonResponseParser;
import com.taltanor.wwwAPI.json.BroadcastParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceChattingUI extends ChattingUI implements View.OnClickListener,
		TriggerListener {
	private BroadcastsReceiver receiver;
	PlaceBroadcastLoadTask loadTask;
	BroadcastChattingAdapter adapter;
	/**
	 * True while the adapter holds cached data; the next page result then replaces the list
	 * instead of being merged, and clears the flag.
	 */
	private boolean fromCache;
	long placeId;
	boolean loading;
	/**
	 * Comma-terminated tokens (renren, sina, tweibo, broadcast) naming where a new post is also
	 * sent; set to empty in onCreate.
	 */
	private String syncTargets;
	/**
	 * True once addapp has been dispatched for this place; makes onBroadcastsLoaded send it only
	 * once and onDestroy send the matching delapp.
	 */
	private boolean placeAppAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			String title = intent.getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				TitleBarHelper.setTitle(this, title);
			}
		}
		// A missing placeid reads as 0; that closes the screen below, though finish() lets the
		// rest of onCreate run.
		placeId = intent.getLongExtra("placeid", 0);
		addHeaderTextButton(getString(R.string.login_cancel),
				getString(R.string.login_cancel),
				new PlaceChattingCloseListener(this));
		addHeaderLink(getString(R.string.enter_place),
				getString(R.string.enter_place),
				new PlaceChattingPlaceClickListener(this));
		if (placeId == 0) {
			finish();
		}
		new PlaceChattingDoneListener(this);
		popupButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sendButton.setText("发送");
		insertPicButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		renrenLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		tweiboLayout.setOnClickListener(this);
		broadcastLayout.setOnClickListener(this);
		syncLayout.setOnClickListener(this);
		broadcastLayout.setVisibility(View.VISIBLE);
		messageText.setOnTouchListener(new PlaceChattingTouchUpListener(this));
		chattingList.setOnTouchListener(new PlaceChattingTouchListener(this));
		syncTargets = "";
		adapter = new BroadcastChattingAdapter(this);
		chattingList.setSelector(R.color.null_color);
		chattingList.setAdapter(adapter);
		chattingList.refreshListener = new PlaceChattingRefreshListener(this);
		chattingList.setOnScrollListener(new PlaceChattingScrollListener(this));
		// The cached page is stored under the place-broadcast prefix plus the place id. If it
		// parses, it is shown at once and fromCache makes the network page replace it; a parse
		// failure is ignored and the list stays empty until the load returns.
		CacheEntry cache = DatabaseManager
				.getCacheEntry(CacheEntry.placeBroadcastIdPrefix + placeId);
		if (cache != null && !TextUtils.isEmpty(cache.getData())) {
			try {
				PlaceList broadcasts = (PlaceList) JsonResponseParser
						.parseResponse(new GenericParser(new BroadcastParser()),
								cache.getData(), "");
				adapter.setItems2(broadcasts);
				fromCache = true;
			} catch (Exception e) {
			}
		}
		// The first network page always starts from broadcast id 0, whether or not cached data is
		// shown.
		chattingList.showStatusText(getString(R.string.loadingInfo));
		loadTask = new PlaceBroadcastLoadTask(this);
		loadTask.execute(new Long[] { Long.valueOf(placeId), Long.valueOf(0L) });
		loading = true;
		// Registers for receiving new broadcast of this place
		IntentFilter filter = new IntentFilter(
				"com.taltanor.android.action.RECEIVE_PLACE_NEW_BROADCAST");
		// The receiver stays registered until onDestroy, which unregisters this same object.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new BroadcastsReceiver(this);
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Keeps the list scrolled to its newest item.
	 */
	void enableAutoScroll() {
		chattingList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the addapp request from onBroadcastsLoaded with the same payload,
		// {"data":{"placeid":…},"app":"pbc"}, and the action delapp. A JSON error skips the
		// request, but the flag is cleared either way.
		if (placeAppAdded) {
			try {
				JSONObject request = new JSONObject();
				request.putOpt("data", new JSONObject().put("placeid", placeId));
				request.putOpt("app", "pbc");
				TextHelper.dispatchRequest(TaltanorService.connection, "delapp", request);
			} catch (JSONException e) {

			}
			placeAppAdded = false;
		}
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the face panel is open, the back press only closes it and the screen stays.
			if (helper.hideFaceIfShown()) {
				return true;
			}
			// Back returns the newest (last) broadcast to the caller as the "placeb" extra, with the
			// place as "placeid". With an empty list, no result is set.
			if (adapter.items != null && adapter.items.size() > 0) {
				Intent i = new Intent();
				i.putExtra("placeb", (Parcelable) adapter.items.get(adapter.items.size() - 1));
				i.putExtra("placeid", placeId);
				setResult(RESULT_OK, i);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Marks this place as the one on screen; onPause resets it to 0.
		TaltanorApplication.currentPlaceId = placeId;
		// Each service check box is ticked only if syncTargets holds its token and the current
		// user's getProvince() text also contains it; broadcast depends on syncTargets alone. E.g.
		// syncTargets "sina,broadcast," ticks the weibo and broadcast boxes when getProvince()
		// contains "sina".
		if (syncTargets.indexOf("sina") != -1
				&& TaltanorApplication.currentUser.getProvince().indexOf("sina") != -1) {
			this.weiboCheck.setChecked(true);
		} else {
			this.weiboCheck.setChecked(false);
		}
		if (syncTargets.indexOf("renren") != -1
				&& TaltanorApplication.currentUser.getProvince().indexOf("renren") != -1) {
			this.renrenCheck.setChecked(true);
		} else {
			this.renrenCheck.setChecked(false);
		}
		if (syncTargets.indexOf("tweibo") != -1
				&& TaltanorApplication.currentUser.getProvince().indexOf("tweibo") != -1) {
			this.tweiboCheck.setChecked(true);
		} else {
			this.tweiboCheck.setChecked(false);
		}
		if (syncTargets.indexOf("broadcast") != -1) {
			this.broadcastCheck.setChecked(true);
		} else {
			this.broadcastCheck.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Clears the id of the place currently shown
		TaltanorApplication.currentPlaceId = 0;
	}

	public final void onBroadcastsLoaded(PlaceList broadcasts, int from,
			Exception error) {
		if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		// A non-empty page is merged only when network items are already shown: from 1 appends at
		// the bottom, any other value (PlaceBroadcastLoadTask passes 0) prepends and restores the
		// header with the page's count. Cached or empty contents are replaced instead.
		if (broadcasts != null && broadcasts.size() > 0) {
			int count = adapter.getCount();
			int pageCount = broadcasts.size();
			if (count > 0 && !fromCache) {
				if (from == 1) {
					adapter.items.addAll(broadcasts);
					adapter.notifyDataSetChanged();
				} else {
					adapter.prependItems(broadcasts);
					chattingList.restoreHeader(pageCount);
				}
			} else {
				adapter.setItems2(broadcasts);
				chattingList.restoreHeader(pageCount);
				fromCache = false;
			}
		} else {
			// An empty or null page still restores the header, with a count of 0.
			chattingList.restoreHeader(0);
		}
		// Runs after every result, cancelled loads included, but dispatches addapp only until it
		// succeeds once; a JSON error leaves the flag false so the next result tries again.
		if (!placeAppAdded) {
			try {
				JSONObject request = new JSONObject();
				request.putOpt("data", new JSONObject().put("placeid", placeId));
				request.putOpt("app", "pbc");
				TextHelper.dispatchRequest(TaltanorService.connection, "addapp", request);
				placeAppAdded = true;
			} catch (JSONException e) {
				placeAppAdded = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1022: when the returning screen reports SUCCESS with a BID, the broadcast with
		// that id is removed from the list.
		case 1022:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				if (b.getBoolean("SUCCESS", false)) {
					if (data.hasExtra("BID")) {
						long bid = b.getLong("BID");
						PlaceList list = adapter.items;
						if (list.size() > 0) {
							for (Broadcast broadcast : (Iterable<Broadcast>) list) {
								if (broadcast.getId() == bid) {
									// The loop stops right after the removal, so the for-each
									// iterator is never advanced over the changed list.
									list.remove(broadcast);
									break;
								}
							}
							// The same list object is set back on the adapter before the redraw.
							if (adapter != null) {
								adapter.setItems2(list);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			break;
		// Requests 1020, 1021 and 1023 share their ids with the renren, sina and tweibo sync
		// dialogs. If getProvince() now contains the service name, its token is appended to
		// syncTargets and the whole list is saved under the "syn" preference.
		case 1020:
			if (TaltanorApplication.currentUser.getProvince().indexOf("renren") != -1) {
				this.syncTargets += "renren,";
				SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
				editor.putString("syn", this.syncTargets);
				editor.commit();
			}
			break;
		case 1021:
			if (TaltanorApplication.currentUser.getProvince().indexOf("sina") != -1) {
				this.syncTargets += "sina,";
				SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
				editor.putString("syn", this.syncTargets);
				editor.commit();
			}
			break;
		case 1023:
			if (TaltanorApplication.currentUser.getProvince().indexOf("tweibo") != -1) {
				this.syncTargets += "tweibo,";
				SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
				editor.putString("syn", this.syncTargets);
				editor.commit();
			}
			break;
		// Any other request code goes to the superclass.
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == popupButton) {
			// Closing the bottom panel also hides the sync panel, so each has to be reopened on
			// its own.
			if (bottomButtons.getVisibility() == View.GONE) {
				bottomButtons.setVisibility(View.VISIBLE);
				popupButton.setImageResource(R.drawable.showdown);
			} else {
				bottomButtons.setVisibility(View.GONE);
				syncButtons.setVisibility(View.GONE);
				popupButton.setImageResource(R.drawable.showup);
			}
		} else if (v == syncLayout) {
			if (syncButtons.getVisibility() == View.GONE)
				syncButtons.setVisibility(View.VISIBLE);
			else
				syncButtons.setVisibility(View.GONE);
		} else if (v == renrenLayout) {
			// With the service linked (its name appears in getProvince()), the token follows the
			// check box: isChecked is read before performClick flips it, so "renren," is removed
			// when the box was ticked and appended when not. Without a link, dialog 1020 is shown
			// instead; weibo and tweibo below work the same with 1021 and 1023.
			if (TaltanorApplication.currentUser.getProvince().indexOf("renren") != -1) {
				if (renrenCheck.isChecked()) {
					this.syncTargets = this.syncTargets.replace("renren,", "");
				} else {
					this.syncTargets += "renren,";
				}
				this.renrenCheck.performClick();
			} else {
				showDialog(1020);
			}
		} else if (v == weiboLayout) {
			if (TaltanorApplication.currentUser.getProvince().indexOf("sina") != -1) {
				if (weiboCheck.isChecked()) {
					this.syncTargets = this.syncTargets.replace("sina,", "");
				} else {
					this.syncTargets += "sina,";
				}
				this.weiboCheck.performClick();
			} else {
				showDialog(1021);
			}
		} else if (v == tweiboLayout) {
			if (TaltanorApplication.currentUser.getProvince().indexOf("tweibo") != -1) {
				if (tweiboCheck.isChecked()) {
					this.syncTargets = this.syncTargets.replace("tweibo,", "");
				} else {
					this.syncTargets += "tweibo,";
				}
				this.tweiboCheck.performClick();
			} else {
				showDialog(1023);
			}
		} else if (v == broadcastLayout) {
			// The broadcast token needs no linked service and toggles the same way.
			if (broadcastCheck.isChecked()) {
				this.syncTargets = this.syncTargets.replace("broadcast,", "");
			} else {
				this.syncTargets += "broadcast,";
			}
			this.broadcastCheck.performClick();
		} else if (v == this.sendButton) {
			// The text is trimmed, so whitespace alone counts as empty; the picture is sent only
			// while its preview is visible and imageFile passes isImageFile.
			String content = messageText.getText().toString().trim();
			String picturePath = "";
			if (pictureView.getVisibility() == View.VISIBLE
					&& ImageFiles.isImageFile(imageFile))
				picturePath = imageFile.getAbsolutePath();
			if (TextUtils.isEmpty(content) && TextUtils.isEmpty(picturePath)) {
				Toast.makeText(this, R.string.message_is_empty,
						Toast.LENGTH_LONG).show();
			} else {
				BroadcastPostTask task = new BroadcastPostTask(this,
						placeId, content, picturePath, this.syncTargets);
				task.execute(new Void[0]);
				// Sending and editing stay disabled until onTriggered enables them again.
				sendButton.setClickable(false);
				messageText.setText(R.string.posting);
				messageText.setEnabled(false);
			}
		} else if (v == insertPicButton) {
			if (pictureView.getVisibility() == View.GONE) {
				showDialog(1001);
			} else {
				showDialog(1002);
			}
		} else if (v == faceButton) {
			helper.onFaceClick();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only 1020, 1021 and 1023 get a message and a positive button; for any other id the built
		// dialog is dropped and the superclass creates one.
		String message = "";
		switch (id) {
		// The tweibo dialog names its service with R.string.title_qq.
		case 1023:
			message = getString(R.string.set_synchronization_message,
					getString(R.string.title_qq));
			break;
		case 1021:
			message = getString(R.string.set_synchronization_message,
					getString(R.string.title_sina));
			break;
		case 1020:
			message = getString(R.string.set_synchronization_message,
					getString(R.string.title_renren));
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.menu_synchronization).setCancelable(false)
				.setMessage(message);
		// setCancelable(false) means the back key does not close these dialogs; they close through
		// their buttons.
		builder.setNegativeButton(R.string.cancel, new PlaceChattingCancelListener(this));
		switch (id) {
		case 1020:
			return builder.setPositiveButton(R.string.ok,
					new PlaceChattingRenrenListener(this))
					.create();
		case 1021:
			return builder.setPositiveButton(R.string.ok,
					new PlaceChattingSinaListener(this))
					.create();
		case 1023:
			return builder.setPositiveButton(R.string.ok,
					new PlaceChattingTweiboListener(this))
					.create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Resets the composer after a post: re-enables sending, clears the text and picture, and
	 * increments TaltanorApplication.postCount.
	 */
	@Override
	public void onTriggered() {
		sendButton.setClickable(true);
		messageText.setEnabled(true);
		messageText.setText("");
		// Hiding the preview also drops the picture from the next send, which only attaches a
		// visible picture.
		if (pictureView.getVisibility() == View.VISIBLE) {
			pictureView.setImageBitmap(null);
			pictureView.setVisibility(View.GONE);
		}
		TaltanorApplication.postCount++;
	}
}
