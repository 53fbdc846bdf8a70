// Stand-in for the Baidu location SDK's LocationClient (the positioning device). It reports the
// position set in the system properties baidu.location.lat, baidu.location.lng and
// baidu.location.address (optional: baidu.location.radius, in metres) to its listeners on the
// main thread, once when started and once per refresh while running. Without lat and lng it
// reports a fix with code 62 (no position).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<s> listeners = new ArrayList<s>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	public LocationClient(Context context) {
	}

	public synchronized void addLocationListener(s listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeLocationListener(s listener) {
		listeners.remove(listener);
	}

	/** This device reports once per start or refresh, whatever the interval. */
	public void setScanSpan(int milliseconds) {
	}

	public void startLocation() {
		if (running)
			return;
		running = true;
		report();
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void refreshLocation() {
		if (running)
			report();
	}

	private void report() {
		handler.post(new Runnable() {
			public void run() {
				if (!running)
					return;
				t fix = readFix();
				List<s> targets;
				synchronized (LocationClient.this) {
					targets = new ArrayList<s>(listeners);
				}
				for (s listener : targets)
					listener.a(fix);
			}
		});
	}

	private static t readFix() {
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null)
			return new t(0, 0, 0, 62, null, System.currentTimeMillis());
		return new t(Double.parseDouble(lat), Double.parseDouble(lng),
				Float.parseFloat(System.getProperty("baidu.location.radius", "30")), 61,
				System.getProperty("baidu.location.address"), System.currentTimeMillis());
	}
}
