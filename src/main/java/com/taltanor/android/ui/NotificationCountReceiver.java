/*
 * Refreshes the main tab badges when a count broadcast arrives, reading the counts from the
 * current user rather than from the intent. The "type" extra picks the source: 0 shows ratings 0
 * and 1 on badge 0, 1 sums the counts of type-1 badges onto badge 0, and 2 shows rating 6 on badge
 * 2.
 */
package com.taltanor.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.image.TextHelper;
import com.taltanor.wwwAPI.types.LandlordNotification;

final class NotificationCountReceiver extends BroadcastReceiver {
	private MainTabActivity activity;

	NotificationCountReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (activity != null) {
			// A missing extra is read as type 0; other values only log.
			int type = intent.getIntExtra("type", 0);
			if(type == 0){
				activity.updateBadge(0, TaltanorApplication.currentUser.getRating(0), TaltanorApplication.currentUser.getRating(1) );
			}else if(type == 1){
				int msg_count = 0;
				Iterable<LandlordNotification> allnotes = (Iterable<LandlordNotification>) TaltanorApplication.currentUser.getBadges();
				for(LandlordNotification note :allnotes){
					if(note.getType() == 1){
						msg_count += note.getCount();
					}
				}				
				activity.updateBadge(0, msg_count, 0);
			}else if(type == 2){
				activity.updateBadge(2, TaltanorApplication.currentUser.getRating(6), 0);
			}
			
			TextHelper.logDebug("count", "更新");
		}
	}
}
