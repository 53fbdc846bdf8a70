/*
 * Receives broadcasts whose "comments" extra holds a parcelable list. It forwards those comments
 * to the detail screen and sets refresh flag slot 3 to 1.
 */
package com.taltanor.android.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.ArrayList;

final class CommentReceiver extends BroadcastReceiver {
	private DetailUI2 activity;

	CommentReceiver(DetailUI2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a detail screen the broadcast is ignored.
		if(activity == null) {
			return;
		}
		
		if(intent.hasExtra("comments")) {
			Bundle extras = intent.getExtras();
			ArrayList list = extras.getParcelableArrayList("comments");
			PlaceList comments = new PlaceList();
			
			for(int i=0; i<list.size(); i++) {
				comments.add((Comment) list.get(i));
			}
			
			// An empty list triggers no callback and leaves the flag as it was.
			if(list.size() > 0) {
				activity.onCommentsLoaded(comments, 1, null);
				TaltanorApplication.refreshFlags[3] = 1;
			}
		}
	}
}
