/*
 * Prepares the Robolectric host for the app and drives it during tests. startServer resets the
 * app's static state and starts an AppServer. runServices and stopServices share the services
 * list. await and advance move the main looper forward while other threads run in real time. The
 * remaining helpers start activities, answer camera and gallery requests, and read a screen's
 * texts by walking its view tree.
 */
package com.taltanor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The host's part for the start and the tests: the server stand-in, the looper, screens. */
public final class Host {
	/**
	 * Controllers of the services run by runServices, kept so that stopServices can destroy them.
	 * The list is static, so it lives across tests until stopServices clears it.
	 */
	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	static {
		// Android's URLConnection.getContent() gives the stream for pictures too; the JVM would
		// hand back a java.awt image source, so the host answers as Android does.
		try {
			// URLConnection accepts a factory only once per JVM and throws an Error on a second
			// call, which is caught so that the first factory stays in place. Returning null for
			// non-image types leaves the JVM's default handler for them.
			URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new StreamHandler() : null);
		} catch (Error alreadySet) {
		}
	}

	private Host() {
	}

	/**
	 * Hands back the connection's input stream unread, so the caller decodes the picture itself.
	 */
	private static final class StreamHandler extends ContentHandler {
		@Override
		public Object getContent(URLConnection connection) throws IOException {
			return connection.getInputStream();
		}
	}

	/**
	 * Starts the server stand-in, points the app's hosts and the location device at this machine.
	 * Robolectric keeps static fields from one test to the next, where a new process would start
	 * without them, so the app's database and state are started again here.
	 */
	public static AppServer startServer() {
		// Services and the connection from the previous test are shut down before the new server
		// starts, so that none of them carry over into this test.
		stopServices();
		if (TaltanorService.connection != null) {
			TaltanorService.connection.disconnect();
		}
		// Clears TaltanorService's running flag by reflection, so the class reads as not running
		// when the app starts it again.
		ReflectionHelpers.setStaticField(TaltanorService.class, "running", false);
		AppServer server = AppServer.start();
		AppServer.useAsProxy(server);
		System.setProperty("baidu.location.lat", "39.9087");
		System.setProperty("baidu.location.lng", "116.3975");
		System.setProperty("baidu.location.address", "北京市东城区");
		// The old helper is closed and the singleton cleared, so that the next instance is made
		// anew rather than the previous test's being kept.
		ReflectionHelpers.<android.database.sqlite.SQLiteOpenHelper>getStaticField(DatabaseManager.class, "dbHelper").close();
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		// Reset before onCreate, which runs last so that it starts from the cleared database and
		// flags.
		TaltanorApplication.refreshFlags = new int[4];
		((TaltanorApplication) RuntimeEnvironment.getApplication()).onCreate();
		return server;
	}

	/** Runs the services that the app asked to start, as the host would (Robolectric only records the request). */
	public static void runServices() {
		Intent intent;
		// Polls until the queue is empty. Services started during another service's create or
		// startCommand join the same queue and are run in the same call.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// The start id counts 1, 2, 3 over the list's life: with two services already
				// held, the next one gets 3.
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Gives the device a mounted card and a media scanner: a camera start with a file output asks
	 * the scanner about the file (Intent.maybeConvertFileToContentUri), and Robolectric has none.
	 */
	public static void mountCard() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Registered under MediaStore's authority, so calls to that authority reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
	}

	/** The scanner answers with the file's own uri, so the camera writes to the file itself. */
	public static final class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// arg is taken as a file path, and its file uri comes back under EXTRA_STREAM whether
			// or not the file exists.
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Destroys the services run by runServices. */
	public static void stopServices() {
		for (ServiceController<? extends Service> service : services) {
			// The list is emptied afterwards, so a second call does nothing.
			service.destroy();
		}
		services.clear();
	}

	/** Lets tasks and the main looper run until the condition holds (at most 20 s). */
	public static void await(BooleanSupplier condition) {
		// The deadline is in wall-clock time. The condition is checked first, so one that already
		// holds returns at once. Otherwise each round advances the app's clock by 20 ms and sleeps
		// 20 ms, so threads outside the looper can make progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			advance(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the app's clock on, running what falls due. */
	public static void advance(long millis) {
		// Runs the main looper's tasks that fall due within the span.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Waits for the activity to start another one and starts it as the host would. */
	public static Activity follow(Activity from) {
		// A one-element array, because the lambda cannot assign a local. The match is taken from
		// the shadow's queue, so a second follow waits for the next start.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() drives the activity through create, start, post-create, resume and visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts one of the main tab screens with the main tab screen as its parent. The host hosts tab
	 * contents as separate activities (Robolectric does not embed them in the TabHost).
	 */
	public static <T extends Activity> T startTab(Activity parent, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(parent, type));
		// The parent is set before setup, so getParent() already returns it in onCreate.
		shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/** Registers an account on the server stand-in and logs it in the way LoginTask does. */
	public static UserInfo logIn(String nickname, String email, String password) throws Exception {
		TaltanorApplication.api.register(nickname, password, email, 1, null);
		UserInfo user = TaltanorApplication.api.login(email, password);
		// Stores the user both in memory and in the database, so code that reads either one finds
		// it.
		TaltanorApplication.currentUser = user;
		DatabaseManager.insertUserInfo(user);
		return user;
	}

	/** Registers another account (password secret1) and logs it in on a client of its own, for what other users do. */
	public static com.taltanor.wwwAPI.WwwApi otherUser(String nickname) throws Exception {
		// A separate WwwApi with its own auth exchange keeps this account's login apart from
		// TaltanorApplication.api.
		com.taltanor.wwwAPI.WwwApi api = new com.taltanor.wwwAPI.WwwApi(com.taltanor.wwwAPI.WwwApi.createAuthExchange(TaltanorApplication.appContext));
		api.register(nickname, "secret1", nickname + "@example.com", 1, null);
		api.login(nickname + "@example.com", "secret1");
		return api;
	}

	/** The texts the screen shows, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		// Starts from the decor view, so texts outside the content view are included too, in
		// depth-first order.
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/**
	 * Answers the screen's pending camera or gallery request with a w x h picture, as the host's
	 * camera (into the file the screen named) or gallery (a content URI) would.
	 */
	public static void answerPicture(Activity activity, int width, int height) throws IOException {
		// Takes the oldest pending start-for-result. If none is pending, the call fails before any
		// file is written.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		byte[] png = java.nio.file.Files.readAllBytes(picture(width, height, 0xff3366cc).toPath());
		// The action decides the reply. A capture request gets the PNG written to the path of its
		// EXTRA_OUTPUT uri and a result without data; any other request is treated as a gallery
		// pick.
		if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			java.nio.file.Files.write(new File(output.getPath()).toPath(), png);
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		} else {
			// nanoTime makes each picked uri distinct, so several answers in one test do not share
			// a registered stream.
			android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/" + System.nanoTime());
			shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png));
			shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		}
	}

	/** A w x h PNG file of one colour, e.g. a picture to post. */
	public static File picture(int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The row of the list that shows the text (waits for it). */
	public static View row(android.widget.AbsListView list, String text) {
		View[] found = new View[1];
		await(() -> {
			// Searches only the children currently attached to the list. The first one whose text
			// contains the given string as a substring wins.
			for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
				StringBuilder out = new StringBuilder();
				collect(list.getChildAt(i), out);
				found[0] = out.toString().contains(text) ? list.getChildAt(i) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Hidden or gone views are skipped together with all their children. A TextView adds its text,
	 * or, if the text is empty, its hint in brackets: an empty field with hint Name gives [Name].
	 * Groups recurse into their children in order.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				out.append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append('[').append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen at 480x800 into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out at exactly 480x800 whatever the test's display, so all screenshots
		// share one size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist; otherwise FileOutputStream throws
		// FileNotFoundException.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
