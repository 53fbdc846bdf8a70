/*
 * Broadcast receiver that, for messages whose "type" extra is 3, shows new-fan counts on a
 * MyInfoUI and updates the tab badge of its parent MainTabActivity. Other types, a missing extra
 * (read as 0) and a null activity are ignored.
 */
package com.taltanor.android.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.ui.MainTabActivity;

final class MyInfoReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {

		if (this.activity != null) {

			if (intent.getIntExtra("type", 0) == 3) {
				int newLandlordFans = TaltanorApplication.currentUser
						.getRating(5);
				int newUserFans = TaltanorApplication.currentUser
						.getRating(7);
				// Ratings 5 and 7 are exclusive here: only the first positive one is shown and
				// stored, e.g. 2 and 5 show "(+2)" on the landlord row only, while the badge still
				// gets the larger value, 5.
				if (newLandlordFans > 0) {

					this.activity.landlordFansNew.setVisibility(View.VISIBLE);
					this.activity.landlordFansNew.setText("(+" + newLandlordFans + ")");
					this.activity.landlordFansCount
							.setText(String.valueOf(this.activity.user
									.getShareCount()));

					DatabaseManager
							.updateUserInfo(TaltanorApplication.currentUser);
				} else {

					if (newUserFans > 0) {

						this.activity.userFansNew.setVisibility(View.VISIBLE);
						this.activity.userFansNew.setText("(+" + newUserFans + ")");
						this.activity.userFansCount
								.setText(String.valueOf(this.activity.user
										.getLikeCount()));

						DatabaseManager
								.updateUserInfo(TaltanorApplication.currentUser);
					}
				}

				((MainTabActivity) this.activity.getParent()).updateBadge(
						1, Math.max(newLandlordFans,
								newUserFans), 0);
			}
		}
	}

	private MyInfoUI activity;

	MyInfoReceiver(MyInfoUI activity) {
		this.activity = activity;
	}
}
