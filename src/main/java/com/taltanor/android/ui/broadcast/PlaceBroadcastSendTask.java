package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Posts a broadcast with an optional picture to a place. syncTargets is the comma-terminated
 * target list of the chat screen; "broadcast," in it signs the post. The screen's composer is
 * reset either way, and the new broadcast is appended to its list.
 */
final class PlaceBroadcastSendTask extends AsyncTask {
	private Exception error;
	private PlaceChattingUI ui;
	private long placeId;
	private String content;
	private String picPath;
	private String syncTargets;

	PlaceBroadcastSendTask(PlaceChattingUI ui, long placeId, String content, String picPath,
			String syncTargets) {
		this.ui = ui;
		this.placeId = placeId;
		this.content = content;
		this.picPath = picPath;
		this.syncTargets = syncTargets;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Broadcast broadcast = null;
		try {
			broadcast = TaltanorApplication.api.postBroadcast(placeId, content, picPath,
					syncTargets.indexOf("broadcast") != -1, syncTargets);
		} catch (Exception e) {
			error = e;
		}
		return broadcast;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ui.onTriggered();
		if (result != null) {
			PlaceList broadcasts = new PlaceList();
			broadcasts.add(result);
			ui.onBroadcastsLoaded(broadcasts, 1, null);
		} else if (error != null) {
			NotificationsUtil.showErrorToast(ui, error);
		}
	}
}
