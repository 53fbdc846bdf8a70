/*
 * Checks how location fixes are handled in two steps. LocationService turns raw fixes into
 * GeoLocation objects and judges whether a new one should replace the last.
 * TaltanorApplication.saveLocation stores a fix and sends it to the server, and the test then
 * reads, as another user, how far away the saved point is. Each test starts its own AppServer in
 * setUp and stops it in tearDown, so no server state carries from one test to the next.
 */
package com.taltanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.location.t;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.types.UserInfo;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Failed fixes are dropped; a fix replaces the last one only when clearly newer or more accurate. */
	@Test
	public void fixesAreReadAndJudged() {
		// Every fix below is stamped relative to this one value, so the older fix is exactly three
		// minutes behind the cached one.
		long now = 1700000000000L;
		assertNull(LocationService.fromBaiduLocation(new t(0, 0, 0, 62, null, now)));
		GeoLocation cached = LocationService.fromBaiduLocation(new t(39.9087, 116.3975, 50, 65, "北京", now));
		assertEquals(65, cached.getPrecision());
		assertEquals("北京", cached.getAddress());
		assertTrue(LocationService.isBetterLocation(cached, null));
		GeoLocation older = LocationService.fromBaiduLocation(new t(39.9, 116.4, 10, 61, null, now - 3 * 60 * 1000));
		assertFalse(LocationService.isBetterLocation(older, cached));
		GeoLocation vaguer = LocationService.fromBaiduLocation(new t(39.9, 116.4, 500, 161, null, now));
		assertFalse(LocationService.isBetterLocation(vaguer, cached));
		GeoLocation sharper = LocationService.fromBaiduLocation(new t(39.9, 116.4, 20, 61, null, now));
		assertTrue(LocationService.isBetterLocation(sharper, cached));
		// A step of 0.001 degrees of latitude at a fixed longitude is about 111,195 m per degree ×
		// 0.001 ≈ 111 m, so the distance is checked as 111 within 1.
		assertEquals(111, LocationService.distanceBetween(39.9087, 116.3975, 39.9097, 116.3975), 1);
	}

	/** A saved fix becomes the last location and is uploaded for the user, so others see how far away they are. */
	@Test
	public void savedFixIsUploaded() throws Exception {
		UserInfo me = Host.logIn("阿明", "ming@example.com", "secret1");
		WwwApi other = Host.otherUser("hong");
		other.setUserLocation("39.9087", "116.3975");
		GeoLocation fix = new GeoLocation(39.9097, 116.3975);
		TaltanorApplication.saveLocation(fix);
		assertSame(fix, TaltanorApplication.getLastLocation());
		// saveLocation returns before the other user can see the new point, so the test polls
		// until the server reports a non-zero distance before it reads the exact value.
		Host.await(() -> other.getUserInfo(me.getRegisterTime()).getDistance() > 0);
		// The two points differ by the same 0.001-degree latitude step as above, about 111 m,
		// checked here within 2.
		assertEquals(111, other.getUserInfo(me.getRegisterTime()).getDistance(), 2);
	}
}
