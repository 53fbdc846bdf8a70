package com.taltanor.android.ui.shuoshuo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.PlaceNewBroadcast;
import com.taltanor.wwwAPI.types.Toggle;

final class ClearUnreadTask extends AsyncTask<Object, Void, Toggle> {
	private Exception error;
	private ShuoshuoActivity activity;
	
	ClearUnreadTask(ShuoshuoActivity a) {
		activity = a;
	}
	
	private Toggle clearUnread() {
		Toggle result = null;
		try {
			if(TaltanorApplication.currentUser.getRating(0)!=0) {
				result = TaltanorApplication.api.ignoreNotices(1);
			}
			if(TaltanorApplication.currentUser.getRating(1)!=0){
				result = TaltanorApplication.api.ignoreNotices(2);
			}
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected final Toggle doInBackground(Object... params) {
		return clearUnread();
	}
	
	@Override
	protected final void onPreExecute() {
		activity.loading = true;
		activity.progressDialog.show();
	}
	
	@Override
	protected final void onPostExecute(Toggle result) {
		activity.loading = false;
		activity.progressDialog.dismiss();
		if (result != null) {
			if (result.isEnabled()) {
				TaltanorApplication.currentUser
					.setRatingAt(0, 0);
				PlaceList data = 
					activity.placeAdapter.items;
				PlaceNewBroadcast b;
				if (data != null) {
					for (int idx = 0; idx < data.size(); idx++) {
						b = (PlaceNewBroadcast) data.get(idx);
						if (b.getType() > 0) {
							b.setType(0);
							data.set(idx, b);
						}
					}
					activity.placeAdapter.setItems2(data);
				}
				TaltanorApplication.currentUser
					.setRatingAt(1, 0);
				data = activity.letterAdapter.items;
				Letter l;
				if (data != null) {
					for (int idx = 0; idx < data.size(); idx++) {
						l = (Letter) data.get(idx);
						if (l.getUnreadCount() > 0) {
							l.setUnreadCount(0);
							data.set(idx, l);
						}
					}
					activity.letterAdapter.setItems2(data);
				}
				activity.setTabBadgeVisibility(0, TaltanorApplication.currentUser
						.getRating(1));
				activity.setTabBadgeVisibility(1, TaltanorApplication.currentUser
						.getRating(0));
				((MainTabActivity)activity.getParent()).
					updateBadge(0, TaltanorApplication.currentUser
						.getRating(0),
					TaltanorApplication.currentUser
						.getRating(1));
			} else {
				Toast.makeText(activity, activity.getString(R.string.no_more),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			NotificationsUtil.showErrorToast(activity, error);
		}
	}
}
