/*
 * Drives the place detail screen and the add-place screen with Robolectric against a local app
 * server, with bob logged in and owning the one place created in setUp. Each test opens the screen
 * by place id and waits for the place to load. It then acts through clicks, dialog items or
 * delivered activity results and checks both the views and the server. Location fixes are steered
 * through system properties before the location client refreshes. Native graphics mode gives real
 * bitmap pixels for the photo checks.
 */
package com.taltanor.android.ui.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.broadcast.PlaceChattingUI;
import com.taltanor.android.ui.user.PlaceFansListUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.wwwAPI.types.Place;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceUITest {
	private AppServer server;
	private Place gugong;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Host.logIn("bob", "bob@example.com", "secret1");
		// The place sits at 39.9163, 116.3972. A visitor at 39.9087, 116.3975 is about 0.0076
		// degrees of latitude south, roughly 0.85 km, which is the distance the visitor test
		// expects to see.
		gugong = TaltanorApplication.api.createPlace("故宫", "景山前街4号", "明清两代的皇家宫殿", 39.9163, 116.3972, "");
	}

	@After
	public void tearDown() {
		// Only the accuracy property is cleared here. It is set by the less-accurate-fix test and
		// would otherwise carry into the next test's fixes.
		System.clearProperty("baidu.location.radius");
		TaltanorService.stop();
		server.stop();
	}

	private static PlaceUI open(Place place) {
		// Only the place id is passed, so the screen fetches the place itself, and the tests wait
		// for ui.place before reading it.
		Intent intent = new Intent(TaltanorApplication.appContext, PlaceUI.class).putExtra("placeid", place.getPlaceId());
		return Robolectric.buildActivity(PlaceUI.class, intent).setup().get();
	}

	@Test
	public void visitorSeesPlaceFollowsUnfollowsAndOpensFansOwnerChat() throws Exception {
		// Logging in as alice after setUp makes the viewer someone other than the owner, so the
		// right button follows the place instead of opening the owner's menu.
		Host.logIn("alice", "alice@example.com", "secret1");
		TaltanorApplication.api.setUserLocation("39.9087", "116.3975");
		PlaceUI ui = open(gugong);
		Host.await(() -> ui.place != null);
		String texts = Host.texts(ui);
		for (String shown : new String[]{"故宫", "景山前街4号", "0.85 km", "明清两代的皇家宫殿", "bob", "关注"}) {
			assertTrue(shown, texts.contains(shown));
		}
		// the map follows the device's fix
		Host.await(() -> ui.currentLocation != null && ui.currentLocation.getLatitude() == 39.9087);
		// The expected value is the fix latitude 39.9087 scaled by one million.
		assertEquals(39908700, ui.geoPoint.b());
		TextView follow = (TextView) ui.findViewById(R.id.llRightButton);
		follow.performClick();
		// The button label toggles between the cancel-follow string and the follow string. Each
		// toggle is checked against the server's followed-place count.
		Host.await(() -> follow.getText().toString().equals(ui.getString(R.string.main_btnCancelConcernThisPlace)));
		assertEquals(1, TaltanorApplication.api.getFollowedPlaces(TaltanorApplication.currentUser.getRegisterTime(), 1, 30).size());
		follow.performClick();
		Host.await(() -> follow.getText().toString().equals(ui.getString(R.string.addFriendTitle)));
		assertEquals(0, TaltanorApplication.api.getFollowedPlaces(TaltanorApplication.currentUser.getRegisterTime(), 1, 30).size());

		ui.findViewById(R.id.rlPlaceFans).performClick();
		Intent fans = shadowOf(ui).getNextStartedActivity();
		assertEquals(PlaceFansListUI.class.getName(), fans.getComponent().getClassName());
		assertEquals(gugong.getPlaceId(), fans.getLongExtra("placeid", 0));
		// After the unfollow nobody follows the place, so the started fans list ends on its empty
		// view.
		Activity fansList = Host.start(fans);
		Host.await(() -> fansList.findViewById(R.id.lyEmptyView).getVisibility() == View.VISIBLE);
		ui.findViewById(R.id.rlLandlord).performClick();
		Intent owner = shadowOf(ui).getNextStartedActivity();
		assertEquals(UserInfoUI.class.getName(), owner.getComponent().getClassName());
		assertEquals("bob", owner.getStringExtra("username"));
		ui.findViewById(R.id.topalce_chat).performClick();
		Intent chat = shadowOf(ui).getNextStartedActivity();
		assertEquals(PlaceChattingUI.class.getName(), chat.getComponent().getClassName());
		assertEquals(gugong.getPlaceId(), chat.getLongExtra("placeid", 0));
	}

	/** A cropped photo that can't be written (the card's folder is gone) leaves the screen open and the place without a picture. */
	@Test
	public void croppedPhotoWithoutItsFolder() throws Exception {
		PlaceUI ui = open(gugong);
		Host.await(() -> ui.place != null);
		// File.delete removes a folder only when it is empty, so the cached photos go first. The
		// assertion makes sure the folder is really gone before the crop result arrives.
		for (File cached : ui.photoFile.getParentFile().listFiles()) {
			cached.delete();
		}
		assertTrue(ui.photoFile.getParentFile().delete());
		// the crop result (request 103), as the host hands it back
		ui.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// The failing write runs as a task, so the checks wait until it stops running. The screen
		// must stay open and the server's place must keep no photo.
		Host.await(() -> !ui.taskRunning);
		assertFalse(ui.isFinishing());
		assertTrue(TextUtils.isEmpty(TaltanorApplication.api.getPlace(gugong.getPlaceId()).getPhoto()));
	}

	@Test
	public void ownerEditsIntroAndUploadsPhoto() throws Exception {
		PlaceUI ui = open(gugong);
		Host.await(() -> ui.place != null);
		ui.findViewById(R.id.llRightButton).performClick();
		// For the owner, the right button opens a menu. Item 1 leads to the intro dialog, whose
		// text is sent and then shown on the screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		View form = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.info);
		((EditText) form).setText("紫禁城");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sendButton).performClick();
		Host.await(() -> Host.texts(ui).contains("紫禁城"));

		ui.findViewById(R.id.llRightButton).performClick();
		// Item 0 and then item 1 pick a photo from the gallery, which must target the external
		// images URI. The picked URI then leads to a crop request asking for an output 320 pixels
		// wide.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/1")));
		Intent crop = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(320, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// A pure red bitmap has a green channel of 0. A green value under 50 at pixel (5, 5)
		// therefore shows that the uploaded crop is the picture in the portrait.
		cropped.eraseColor(Color.RED);
		shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Host.await(() -> !TextUtils.isEmpty(ui.place.getPhoto()));
		ImageView photo = (ImageView) ui.findViewById(R.id.ivPortrait);
		Host.await(() -> photo.getDrawable() instanceof BitmapDrawable && Color.green(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5)) < 50);
	}

	/** At the place, with no location saved yet, a less accurate second fix keeps the map on the first. */
	@Test
	public void lessAccurateFixKeepsTheMap() throws Exception {
		// Clearing the saved location makes the map depend on live fixes, so the first fix, taken
		// at the place itself, sets the map.
		ReflectionHelpers.setStaticField(TaltanorApplication.class, "lastLocation", null);
		System.setProperty("baidu.location.lat", "39.9163");
		System.setProperty("baidu.location.lng", "116.3972");
		PlaceUI ui = open(gugong);
		Host.await(() -> ui.currentLocation != null && ui.currentLocation.getPrecision() == 61);
		// The second fix reports a radius of 500, less accurate than the first. After refreshing
		// and running pending work, the map must still show 39916300, which is the first fix's
		// 39.9163 scaled by one million.
		System.setProperty("baidu.location.radius", "500");
		TaltanorApplication.locationClient.refreshLocation();
		Host.advance(0);
		assertEquals(39916300, ui.geoPoint.b());
	}

	/** The add-place screen left before the first fix, with none saved, fills the address when back. */
	@Test
	public void addPlaceScreenLocatesAgainOnResume() throws Exception {
		ReflectionHelpers.setStaticField(TaltanorApplication.class, "lastLocation", null);
		System.clearProperty("baidu.location.lat");
		// The latitude property is cleared and the screen is paused at once, so no fix has reached
		// it before the resume below.
		ActivityController<AddNewPlaceUI> add = Robolectric.buildActivity(AddNewPlaceUI.class).setup().pause();
		System.setProperty("baidu.location.lat", "39.9087");
		// The latitude is set only before resuming, so only a locate on resume can fill the
		// address and store the last location at 39.9087.
		add.resume();
		EditText address = (EditText) add.get().findViewById(R.id.etAddress_content);
		Host.await(() -> address.getText().toString().equals("北京市东城区"));
		assertEquals(39.9087, TaltanorApplication.getLastLocation().getLatitude(), 1e-6);
	}
}
