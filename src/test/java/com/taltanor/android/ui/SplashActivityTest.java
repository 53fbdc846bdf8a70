/*
 * Checks the launch flow. With a release published on the server, SplashActivity shows an update
 * dialog, and OK starts a view intent for the release file. The splash then hands over to LoginUI
 * and finishes itself. Services the splash may start are stopped in tearDown before the server.
 */
package com.taltanor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.login.LoginUI;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		Host.stopServices();
		server.stop();
	}

	/** J1: with a newer build published, the splash offers it; OK opens the download, then the login screen. */
	@Test
	public void launchOffersNewerVersionThenOpensLogin() {
		// The release note carries HTML markup, which the dialog shows as plain text, as the first
		// assertion checks.
		server.publishRelease(9999, "2.0", "<b>新地图</b>");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The update check completes after setup returns, so the test waits for the dialog to
		// exist before reading it.
		Host.await(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新地图", ((TextView) dialog.findViewById(R.id.TitleInfo)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.advance(0);
		Intent download = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download link ends in the published version name followed by .apk.
		assertTrue(download.getDataString().endsWith("/2.0.apk"));
		Activity login = Host.follow(splash);
		assertTrue(login instanceof LoginUI);
		assertTrue(splash.isFinishing());
	}
}
