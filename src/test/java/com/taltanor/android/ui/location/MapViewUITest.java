/*
 * Tests the add-place screen reached from the more tab. openFromMore builds the main tabs, opens
 * the more tab and clicks the add-place row. submit fills in the name and description and sends
 * them. created waits for the launch of PlaceUI and reads the place back by its "placeid" extra.
 * matchesDialog waits for a new dialog that holds a list of places. Native graphics make bitmap
 * pixels real, so the colour of the uploaded photo can be read back.
 */
package com.taltanor.android.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.android.ui.more.MoreItemsActivity;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewUITest {
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.startServer();
		Host.logIn("alice", "alice@example.com", "secret1");
	}

	@After
	public void tearDown() {
		// The first test sets the location radius as a system property; clearing it here keeps it
		// out of later tests.
		System.clearProperty("baidu.location.radius");
		TaltanorService.stop();
		server.stop();
	}

	private static MapViewUI openFromMore() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MoreItemsActivity more = Host.startTab(main, MoreItemsActivity.class);
		ListView items = (ListView) more.findViewById(R.id.moreItemsListView);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// The row is found by its titleRes field, read by reflection, rather than by a fixed
			// position in the list.
			if ((int) ReflectionHelpers.getField(items.getAdapter().getItem(i), "titleRes") == R.string.menu_more_addplace) {
				items.performItemClick(null, i, i);
			}
		}
		return (MapViewUI) Host.follow(more);
	}

	private static void submit(MapViewUI ui, String name, String description) {
		((EditText) ui.findViewById(R.id.etNick_content)).setText(name);
		((EditText) ui.findViewById(R.id.etAddressDiscribe_content)).setText(description);
		ui.findViewById(R.id.sendButton).performClick();
	}

	/** The place whose screen the add screen opened. */
	private static Place created(MapViewUI ui) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent from the queue, so it has to be kept at once.
		Host.await(() -> (next[0] = shadowOf(ui).getNextStartedActivity()) != null);
		assertEquals(PlaceUI.class.getName(), next[0].getComponent().getClassName());
		return TaltanorApplication.api.getPlace(next[0].getLongExtra("placeid", 0));
	}

	/** Waits for a new dialog that lists places of the same name. */
	private static AlertDialog matchesDialog(AlertDialog before) {
		// A dialog counts only if it differs from the one given and has R.id.list; with null, any
		// such dialog counts.
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void addPlaceFromMoreCreatesItAtTheFix() throws Exception {
		MapViewUI ui = openFromMore();
		Host.await(() -> ui.currentLocation != null);
		// Waits until the address for the fix is known and shown on the screen.
		Host.await(() -> ui.overlayController.addressText != null && Host.texts(ui).contains(ui.overlayController.addressText));
		// a less accurate fix, with no location saved yet, keeps the one shown
		ReflectionHelpers.setStaticField(TaltanorApplication.class, "lastLocation", null);
		// With lastLocation cleared and a 500 radius, the refreshed fix is the less accurate one.
		// The address and latitude checked below show the first fix was kept.
		System.setProperty("baidu.location.radius", "500");
		TaltanorApplication.locationClient.refreshLocation();
		Host.advance(0);
		ui.findViewById(R.id.llUploadPortrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// peek leaves the intent queued, so Host.answerPicture can still answer it.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(ui).peekNextStartedActivityForResult().intent.getData());
		Host.answerPicture(ui, 40, 30);
		// After the picture the screen asks for a crop. The crop answers with a 320x320 red bitmap
		// in the "data" extra.
		Intent crop = shadowOf(ui).getNextStartedActivityForResult().intent;
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(ui).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Cleared so that created sees only the launch of PlaceUI.
		shadowOf(ui).clearNextStartedActivities();
		submit(ui, "景山公园", "看故宫全景");
		Place place = created(ui);
		assertTrue(ui.isFinishing());
		assertEquals("景山公园", place.getTitle());
		assertEquals("北京市东城区", place.getAddress());
		assertEquals(39.9087, place.getPosition().latitude, 1e-6);
		PlaceUI page = Robolectric.buildActivity(PlaceUI.class, new Intent().putExtra("placeid", place.getPlaceId())).setup().get();
		ImageView photo = (ImageView) page.findViewById(R.id.ivPortrait);
		// Pixel (5,5) of the page's photo must have green below 50. Red has green 0, so this
		// passes only for the uploaded crop.
		Host.await(() -> photo.getDrawable() instanceof BitmapDrawable && Color.green(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5)) < 50);
	}

	@Test
	public void duplicateNameAsksFirstThenContinueCreates() throws Exception {
		Host.logIn("bob", "bob@example.com", "secret1");
		// bob creates 故宫, and then alice is logged in again through api.login, so the clashing
		// place belongs to another user.
		Place gugong = TaltanorApplication.api.createPlace("故宫", "景山前街4号", "博物院", 39.9163, 116.3972, "");
		TaltanorApplication.currentUser = TaltanorApplication.api.login("alice@example.com", "secret1");
		MapViewUI ui = openFromMore();
		Host.await(() -> ui.currentLocation != null);
		submit(ui, "故宫", "博物院");
		AlertDialog same = matchesDialog(null);
		// The positive button of the same-name dialog is labelled modifyDiscription. Clicking it
		// closes the dialog and leaves the form open.
		assertEquals(ui.getString(R.string.modifyDiscription), same.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		same.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.advance(100);
		assertTrue(!same.isShowing());

		submit(ui, "故宫角楼", "护城河边");
		// A different name, 故宫角楼, still brings up a list, with 故宫 first; this time the positive
		// button goes on and creates the place.
		AlertDialog similar = matchesDialog(same);
		ListView matches = (ListView) similar.findViewById(R.id.list);
		assertEquals(gugong.getPlaceId(), ((Place) matches.getAdapter().getItem(0)).getPlaceId());
		similar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("故宫角楼", created(ui).getTitle());
	}
}
