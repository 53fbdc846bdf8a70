/*
 * Runs when the exit confirmation is accepted. It clears the logged-in flag, stops the location
 * client if it is running and sends a logout request. It then broadcasts the notification action
 * and ends the app's own process.
 */
package com.taltanor.android.image;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.TaltanorApplication;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TaltanorApplication.loggedIn = false;
        if (TaltanorApplication.locationClient.isRunning())
            TaltanorApplication.locationClient.stop();

        // The logout goes out only when a push client exists and either it is connected or a
        // network is available; otherwise nothing is sent.
        TextHelper.logout();

        Intent intent = new Intent();
        intent.setAction("com.taltanor.android.action.RECEIVE_NOTIFICATION");
        activity.sendBroadcast(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
    }
}
