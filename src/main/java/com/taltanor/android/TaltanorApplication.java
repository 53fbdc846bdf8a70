/*
 * Keeps process-wide state in static fields that screens, tasks and the push service read
 * directly. onCreate fills these fields once per process. After that, saveLocation stores each fix
 * and hands its upload to a LocationHandler on a background looper. prepareLogin and logout clear
 * the stored data. logout also stops the push service and rebuilds api, so code must read the api
 * field each time it needs it rather than hold on to an old client.
 */
package com.taltanor.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import com.baidu.location.LocationClient;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.viewer.ImageCache;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * Application state shared by every screen, task and the push service. onCreate sets it up before
 * any activity runs.
 */
public class TaltanorApplication extends Application {
	public static Context appContext;
	/**
	 * Also holds the PAGENUM page size that the comment tasks read, which defaults to 30 when
	 * unset.
	 */
	public static SharedPreferences preferences;
	/**
	 * logout replaces this client, so the tasks read TaltanorApplication.api inside doInBackground
	 * at each run instead of keeping their own reference.
	 */
	public static WwwApi api;
	/** The logged-in user, or null; its ratings hold the unread counts shown on the badges. */
	public static UserInfo currentUser;
	public static LocationClient locationClient;
	public static ImageCache imageCache;

	public static String currentActivityName;
	public static boolean activityVisible;
	public static boolean loggedIn;
	/** Ids of the letter thread, comment thread, place and friend broadcast on screen, 0 for none. */
	public static long currentLetterId;
	public static long currentCommentId;
	public static long currentPlaceId;
	public static long currentFriendBroadcastId;
	/** 0: opened from a notification, 1: notice mode, 2: current tab, 3: comment tab must reload. */
	public static int[] refreshFlags = new int[4];
	public static boolean placeNoticeFlag;
	public static int postCount;
	public static int sentLetterCount;
	public static int lastSortMode;

	private static GeoLocation lastLocation;
	private static LocationHandler locationHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// Not "account": the client clears that file whenever it stores new login cookies.
		preferences = getSharedPreferences("taltanor", Context.MODE_PRIVATE);
		api = new WwwApi(WwwApi.createAuthExchange(this));
		// The instance is created before loadUserInfo here and before the clearAll calls in
		// prepareLogin and logout.
		DatabaseManager.getInstance(this);
		imageCache = new ImageCache(this);
		currentUser = DatabaseManager.loadUserInfo();
		// The upload does network work, so it runs on its own looper.
		HandlerThread thread = new HandlerThread("location");
		thread.start();
		// start() must come before getLooper(), which returns null for a thread that has not been
		// started.
		locationHandler = new LocationHandler(this, thread.getLooper());
		locationClient = new LocationClient(this);
	}

	public static GeoLocation getLastLocation() {
		return lastLocation;
	}

	/**
	 * Keeps the fix as the last location and has LocationHandler upload it.
	 */
	public static void saveLocation(GeoLocation location) {
		// The fix is stored before the message is sent, so it is already in place when the handler
		// sees the message. locationHandler is only assigned in onCreate, so this must not be
		// called before onCreate has run.
		lastLocation = location;
		locationHandler.sendEmptyMessage(1);
	}

	/**
	 * Drops the stored user and cache, so that only the user about to log in is kept.
	 */
	public void prepareLogin() {
		DatabaseManager.clearAll();
	}

	/**
	 * Leaves the push channel, forgets the user, the cache and the login cookies, and gives the
	 * api a client without them.
	 */
	public void logout() {
		// TextHelper.logout runs while the service still holds its push connection. Stopping the
		// service leads to onDestroy, which disconnects that connection.
		TextHelper.logout();
		TaltanorService.stop();
		DatabaseManager.clearAll();
		currentUser = null;
		// commit() writes synchronously, so the file is already empty when the replacement client
		// is built on the next line.
		getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
		api = new WwwApi(WwwApi.createAuthExchange(this));
	}
}
