/*
 * Tests the full-size picture viewer, reached through the broadcast detail screen against a local
 * AppServer started for each test. The file also tests the picture download task against a raw
 * socket that cuts a chunked reply short. setUp starts the server, and tearDown stops the service
 * and Host's services before the server, the reverse of the order in which they start. find
 * searches the dialog's view tree for the ScalableImageView. NATIVE graphics mode makes the
 * decoded bitmaps hold real pixels, so the colour checks can read them.
 */
package com.taltanor.android.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.taltanor.android.AppConfig;
import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.android.ui.widget.ScalableImageView;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Place;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerDialogTest {
	/**
	 * A new server is started for each test and stopped in tearDown.
	 */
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

	/**
	 * Searches depth first in child order and returns the first ScalableImageView, or null. The
	 * loop condition checks instanceof on every pass, so a leaf view ends the search without a
	 * cast.
	 */
	private static ScalableImageView find(View view) {
		if (view instanceof ScalableImageView) {
			return (ScalableImageView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ScalableImageView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The detail shows a broadcast's picture; tapping it downloads the full image into the viewer; a tap closes it. */
	@Test
	public void pictureOpensFullSizeAndTapCloses() throws Exception {
		// The account is logged in and the service is running before the place and the post are
		// created.
		Host.logIn("alice", "alice@example.com", "secret1");
		TaltanorService.start();
		Host.runServices();
		Place place = TaltanorApplication.api.createPlace("北海", "文津街", "公园", 39.9254, 116.3833, "");
		// Host.picture makes a 90x60 picture of a single colour. Its size and centre colour are
		// checked again once the viewer shows it.
		Broadcast post = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "白塔", Host.picture(90, 60, 0xffcc3333).getPath(), false, "");
		DetailUI2 detail = (DetailUI2) Host.start(new Intent(TaltanorApplication.appContext, DetailUI2.class)
				.putExtra("bid", post.getId()).putExtra("pic", post.getPictureUrl()));
		ImageView mini = (ImageView) detail.findViewById(R.id.miniPic);
		// The small preview loads asynchronously, so the test waits until it is visible and no
		// longer the loading placeholder.
		Host.await(() -> mini.isShown() && shadowOf(mini.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading);
		detail.findViewById(R.id.contextLayout).performClick();
		detail.findViewById(R.id.tweet_upload_pic1).performClick();
		ImageViewerDialog viewer = (ImageViewerDialog) ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		// The full image arrives later than the dialog, so the test waits until the image view
		// exists.
		Host.await(() -> find(viewer.getWindow().getDecorView()) != null);
		Bitmap shown = ((BitmapDrawable) find(viewer.getWindow().getDecorView()).getDrawable()).getBitmap();
		assertEquals(90, shown.getWidth());
		assertEquals(60, shown.getHeight());
		// (45,30) is the centre of the 90x60 picture. Each channel may drift by 8, so a red of
		// 0xc5 would still pass.
		assertEquals(0xcc, android.graphics.Color.red(shown.getPixel(45, 30)), 8);
		assertEquals(0x33, android.graphics.Color.green(shown.getPixel(45, 30)), 8);
		((View) find(viewer.getWindow().getDecorView()).getParent()).performClick();
		assertFalse(viewer.isShowing());
	}

	/** A picture whose download breaks off part-way leaves no file in the cache, so the next open fetches it again. */
	@Test
	public void brokenDownloadLeavesNoCachedFile() throws Exception {
		// Port 0 picks any free port, and the backlog of 1 is enough for a single fetch on
		// loopback.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = listener.accept()) {
				// The headers promise a chunked body, and the chunk-size line announces 0x400
				// (1024) bytes. Only 300 bytes follow before try-with-resources closes the socket,
				// so the body ends in the middle of a chunk.
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
				socket.getOutputStream().write(Arrays.copyOf(Files.readAllBytes(Host.picture(90, 60, 0xffcc3333).toPath()), 300));
			} catch (IOException e) {
				// Runnable cannot throw a checked exception, so the IOException is wrapped.
				throw new UncheckedIOException(e);
			}
		}).start();
		String url = "http://127.0.0.1:" + listener.getLocalPort() + "/broken.jpg";
		// A one-element array lets the callback lambda set a flag that the waiting test can read.
		boolean[] done = new boolean[1];
		// The callback only marks the task as finished; whether a bitmap arrived is not checked.
		new PictureLoadTask(0, (bitmap, key) -> done[0] = true).execute(url);
		Host.await(() -> done[0]);
		listener.close();
		// The cache file name is the MD5 of the URL inside the picture cache folder on external
		// storage. The truncated body must not have left that file behind.
		assertFalse(new File(new File(Environment.getExternalStorageDirectory(), AppConfig.getPicCachePath()), Md5Util.md5(url)).exists());
	}
}
