/*
 * Runs the app from SplashActivity against an AppServer and reports where it lands, asserting
 * nothing. Host.follow, texts and screenshot do the following, printing and picture writing, and
 * the finally block stops the server even if one of them throws.
 */
package com.taltanor.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.taltanor.android.ui.SplashActivity;

import appserver.AppServer;

/**
 * Starts the app in its host: the server stand-in, then SplashActivity, followed to the screen it
 * opens, whose texts are printed and whose picture is written to target/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppServer server = Host.startServer();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Activity screen = Host.follow(splash);
			System.out.println("Screen: " + screen.getClass().getName());
			System.out.print(Host.texts(screen));
			System.out.println("Picture: " + Host.screenshot(screen, "start").getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
