/*
 * Base activity that registers an ExitReceiver for the RECEIVE_NOTIFICATION action on each resume
 * and unregisters it on destroy if the registered flag is still set. markUnregistered clears that
 * flag so onDestroy skips unregistering. onStart and onStop also keep the application-wide current
 * activity name and visibility flag.
 */
package com.taltanor.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.taltanor.android.TaltanorApplication;

public class TaltanorBaseActivity extends Activity {
	boolean registered = false;
	private BroadcastReceiver receiver = new ExitReceiver(this);

	static void markUnregistered(TaltanorBaseActivity activity) {
		activity.registered = false;
	}

	/**
	 * This base shows no loading dialog; TaltanorSingleActivity hides its own.
	 */
	public void hideLoadingDialog() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registered) {
			unregisterReceiver(receiver);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltanor.android.action.RECEIVE_NOTIFICATION");
		registerReceiver(receiver, filter);
		registered = true;
	}

	
	
	@Override
	protected void onStart() {
		TaltanorApplication.currentActivityName=this.getLocalClassName();
		TaltanorApplication.activityVisible=true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		// When one activity starts another, the new one's onStart runs before the old one's
		// onStop. This check keeps the old activity from clearing the flag the new one just set.
		if(this.getLocalClassName().equals(TaltanorApplication.currentActivityName)){
			TaltanorApplication.activityVisible=false;
		}
		super.onStop();

	}

}
