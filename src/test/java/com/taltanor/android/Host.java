package com.taltanor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

/** The host's part for the start and the tests: the server stand-in, the looper, screens. */
public final class Host {
	private Host() {
	}

	/** Starts the server stand-in, points the app's hosts and the location device at this machine. */
	public static AppServer startServer() {
		AppServer server = AppServer.start();
		AppServer.useAsProxy(server);
		System.setProperty("baidu.location.lat", "39.9087");
		System.setProperty("baidu.location.lng", "116.3975");
		System.setProperty("baidu.location.address", "北京市东城区");
		return server;
	}

	/** Lets tasks and the main looper run until the condition holds (at most 20 s). */
	public static void await(BooleanSupplier condition) {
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
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Waits for the activity to start another one and starts it as the host would. */
	public static Activity follow(Activity from) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
		ReflectionHelpers.setField(controller.get(), "mParent", parent);
		return controller.setup().get();
	}

	/** Registers an account on the server stand-in and logs it in the way LoginTask does. */
	public static UserInfo logIn(String nickname, String email, String password) throws Exception {
		TaltanorApplication.api.uploadImage(nickname, password, email, 1, null);
		UserInfo user = TaltanorApplication.api.getUserInfoByCredentials(email, password);
		TaltanorApplication.currentUser = user;
		DatabaseManager.insertUserInfo(user);
		return user;
	}

	/** The texts the screen shows, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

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
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
