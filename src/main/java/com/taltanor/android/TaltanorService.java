/*
 * Runs the push connection inside a sticky Android service. The client is kept in static fields so
 * that TextHelper and the push callback can reach it without binding. onStartCommand marks the
 * service as running and connects only when a user is loaded. reconnect reopens the link only
 * while the service runs. connect records whether it replaced an earlier client, so that
 * onConnected can send the stored subscriptions again.
 */
package com.taltanor.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.taltanor.android.image.TextHelper;

import push.client.PushClient;

/**
 * Keeps the push connection while it runs. Events arrive in PushCallback; once connected the user
 * is logged in, and after a reconnect the subscriptions stored by TextHelper are sent again.
 */
public class TaltanorService extends Service {
	private static final String PUSH_URL = "http://app.example/push";

	/** The push client that TextHelper sends requests through; null until the first connect. */
	public static PushClient connection;
	private static boolean running;
	private static boolean restoreOnConnect;

	public static void start() {
		Context context = TaltanorApplication.appContext;
		context.startService(new Intent(context, TaltanorService.class));
	}

	public static void stop() {
		Context context = TaltanorApplication.appContext;
		context.stopService(new Intent(context, TaltanorService.class));
	}

	/**
	 * Opens a new connection unless one is up. A client that replaces an earlier one restores the
	 * subscriptions once connected.
	 */
	public static synchronized void connect() {
		// The method is static and synchronized, so calls from different threads check and replace
		// the client one at a time.
		if (connection != null && connection.isConnected())
			return;
		// For example, the first connect sees null and sets this to false. After a drop, the old
		// client is non-null and no longer connected, so this becomes true and the old client is
		// disconnected before it is replaced.
		restoreOnConnect = connection != null;
		if (connection != null)
			connection.disconnect();
		connection = new PushClient(PUSH_URL, new PushCallback());
		connection.connect();
	}

	/**
	 * Connects again after the connection dropped, while the service runs.
	 */
	public static void reconnect() {
		// onDestroy clears running, so a drop after the service has stopped does not reopen the
		// link.
		if (running)
			connect();
	}

	static void onConnected() {
		TextHelper.login();
		if (restoreOnConnect)
			TextHelper.restoreAppSubscriptions(connection);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		// Started before login too (MainTabActivity); the start after login connects.
		if (TaltanorApplication.currentUser != null)
			connect();
		// The system restarts the service after killing it. The intent is never read, so a restart
		// with a null intent behaves like a normal start.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		// The field keeps the disconnected client, so a later connect() sees it as non-null and
		// restores the subscriptions on the new client.
		if (connection != null)
			connection.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
