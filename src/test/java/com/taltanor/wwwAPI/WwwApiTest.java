/*
 * Tests WwwApi, reached through TaltanorApplication.api, against a local AppServer started for
 * each test. The tests cover account and content round trips, the reply envelope and how errors
 * map to toasts, the completeness of parcels, id-based paging, cookie sessions that outlast the
 * client object, and deleting notices and comments. Users are created through Host.logIn, and a
 * second client comes from Host.otherUser. tearDown stops the service before the server.
 */
package com.taltanor.wwwAPI;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.json.CommentParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.ResultParser;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.LandlordNotification;
import com.taltanor.wwwAPI.types.Notice;
import com.taltanor.wwwAPI.types.NotificationNum;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Toggle;
import com.taltanor.wwwAPI.types.User;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import appserver.AppServer;

/** WwwApi (TaltanorApplication.api) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WwwApiTest {
	private AppServer server;
	/**
	 * The application supplies the string resources for the toast checks and the context for
	 * building a new auth exchange.
	 */
	private Application app;

	@Before
	public void setUp() {
		server = Host.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TaltanorService.stop();
		server.stop();
	}

	/** Register, log in, create a place, post, comment and edit the profile: each reply holds what was sent. */
	@Test
	public void registerLoginPlacePostComment() throws Exception {
		WwwApi api = TaltanorApplication.api;
		// The fourth argument, 2, comes back later as getHeight on the logged-in user.
		assertEquals("regist_ok", api.register("阿丽", "secret1", "ali@example.com", 2, null).getLabel());
		UserInfo me = api.login("ali@example.com", "secret1");
		assertEquals("阿丽", me.getRealName());
		assertEquals(2, me.getHeight());
		Place place = api.createPlace("故宫", "景山前街4号", "博物院", 39.9163, 116.3972, "");
		assertEquals("故宫", place.getTitle());
		assertEquals("景山前街4号", place.getAddress());
		assertEquals("博物院", place.getDescription());
		// The place's uid and the post's user id both equal the user's register time, so that
		// value serves as the user id in these replies.
		assertEquals(me.getRegisterTime(), place.getUid());
		assertEquals(39.9163, place.getPosition().latitude, 1e-6);
		Broadcast post = api.postBroadcast(place.getPlaceId(), "你好，故宫", "", false, "");
		assertEquals("你好，故宫", post.getContent());
		assertEquals(place.getPlaceId(), post.getPlaceId());
		assertEquals(me.getRegisterTime(), post.getUserId());
		Comment comment = api.replyBroadcast(post.getId(), "第一条评论");
		assertEquals("第一条评论", comment.getContent());
		assertEquals("阿丽", comment.getUserName());
		// The broadcast is fetched again so that the server-side comment count (1) and the
		// filled-in place name can be seen.
		Broadcast again = api.getBroadcastById(post.getId());
		assertEquals(1, again.getCommentCount());
		assertEquals("故宫", again.getPlaceName());
		assertTrue(api.editUserInfo("阿丽", 2, "", "19950506", "", "家里 123", "", "").isEnabled());
		assertEquals("家里 123", api.getCurrentUser().getStreet());
	}

	/** The envelope: data null gives a Toggle labelled msg; another status, or no envelope, an ApiException that the user sees mapped; a list drops an item that is no object. */
	@Test
	public void envelopeAndServerErrorReachTheUser() throws Exception {
		Host.logIn("bob", "bob@example.com", "secret1");
		// An unused name gives an enabled Toggle whose label is the server's msg, "success".
		Toggle free = TaltanorApplication.api.checkName("carol");
		assertTrue(free.isEnabled());
		assertEquals("success", free.getLabel());
		// Reusing an email makes the server reply with a failing status, and its msg becomes the
		// exception message.
		ApiException e = assertThrows(ApiException.class, () -> TaltanorApplication.api.register("bob2", "secret1", "bob@example.com", 1, null));
		assertEquals("email_has_been_registered", e.getMessage());
		// showErrorToast shows the string resource named after the message when one exists. The
		// unknown broadcast below gets no matching string and falls back to R.string.error.
		NotificationsUtil.showErrorToast(app, e);
		assertEquals(app.getString(R.string.email_has_been_registered), ShadowToast.getTextOfLatestToast());
		NotificationsUtil.showErrorToast(app, assertThrows(ApiException.class, () -> TaltanorApplication.api.getPlace(999)));
		assertEquals(app.getString(R.string.placeid_is_null), ShadowToast.getTextOfLatestToast());
		NotificationsUtil.showErrorToast(app, assertThrows(ApiException.class, () -> TaltanorApplication.api.getBroadcastById(999)));
		assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		// With a ResultParser, an envelope that has no data field fails as a JSON parse error
		// rather than giving a Toggle.
		e = assertThrows(ApiException.class, () -> JsonResponseParser.parseResponse(new ResultParser(), "{\"status\":1,\"msg\":\"x\"}", ""));
		assertTrue(e.getMessage().startsWith("Error parsing JSON response"));
		// The reply uses unquoted keys and single quotes and is still parsed. The number 7 is not
		// an object and is dropped, so the list has size 1 and its only item is the comment.
		PlaceList list = (PlaceList) JsonResponseParser.parseResponse(new GenericParser(new CommentParser()), "{status:1,msg:'',data:[7,{id:3,text:'好'}]}", "");
		assertEquals(1, list.size());
		assertEquals("好", ((Comment) list.get(0)).getContent());
	}

	/**
	 * Writes the item with flags 0 and returns the marshalled bytes, then recycles the pooled
	 * parcel.
	 */
	private static byte[] parcel(Parcelable item) {
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	/** Every field a type holds goes into its parcel: a user, the unread counts with letters, a profile's ratings and badges. */
	@Test
	public void parcelsCarryEveryField() {
		// A default User must parcel without throwing.
		parcel(new User());
		NotificationNum counts = new NotificationNum();
		counts.setNotifications(new PlaceList());
		// The counts are given an empty notification list before the first parcel is taken.
		byte[] before = parcel(counts);
		counts.setMessageCount(4);
		// Different bytes after setMessageCount(4) show that the count is written. The rating and
		// badge checks below use the same before-and-after comparison.
		assertFalse(Arrays.equals(before, parcel(counts)));
		UserInfo info = new UserInfo();
		before = parcel(info);
		info.setRatingAt(6, 2);
		byte[] rated = parcel(info);
		assertFalse(Arrays.equals(before, rated));
		info.getBadges().add(new LandlordNotification());
		assertFalse(Arrays.equals(rated, parcel(info)));
	}

	/** A user's broadcasts come newest first, c at a time; the next page starts after the last id shown. */
	@Test
	public void userBroadcastsPage() throws Exception {
		UserInfo me = Host.logIn("dan", "dan@example.com", "secret1");
		Place place = TaltanorApplication.api.createPlace("天坛", "天坛路", "公园", 39.8822, 116.4066, "");
		for (int i = 1; i <= 3; i++) {
			TaltanorApplication.api.postBroadcast(place.getPlaceId(), "说说" + i, "", false, "");
		}
		// Start id 0 means the newest posts. With posts 1 to 3, the first page holds 3 and 2, the
		// page after the id of 2 holds 1, and the page after the id of 1 is empty.
		PlaceList first = TaltanorApplication.api.getUserBroadcasts(me.getRegisterTime(), 0, 2);
		assertEquals(2, first.size());
		assertEquals("说说3", ((Broadcast) first.get(0)).getContent());
		assertEquals("说说2", ((Broadcast) first.get(1)).getContent());
		PlaceList next = TaltanorApplication.api.getUserBroadcasts(me.getRegisterTime(), ((Broadcast) first.get(1)).getId(), 2);
		assertEquals(1, next.size());
		assertEquals("说说1", ((Broadcast) next.get(0)).getContent());
		assertTrue(TaltanorApplication.api.getUserBroadcasts(me.getRegisterTime(), ((Broadcast) next.get(0)).getId(), 2).isEmpty());
	}

	/** The login cookies go with later calls, also from a client made afresh (a restart), until logout. */
	@Test
	public void loginCookiesCarryTheSession() throws Exception {
		UserInfo me = Host.logIn("erin", "erin@example.com", "secret1");
		assertEquals(me.getRegisterTime(), TaltanorApplication.api.getCurrentUser().getRegisterTime());
		// A client built afresh from createAuthExchange still sees the logged-in user, so the
		// session cookies outlive the original client object.
		WwwApi restarted = new WwwApi(WwwApi.createAuthExchange(app));
		assertEquals("erin", restarted.getCurrentUser().getRealName());
		((TaltanorApplication) app).logout();
		assertEquals("login_failed", assertThrows(ApiException.class, () -> TaltanorApplication.api.getCurrentUser()).getMessage());
	}

	/** delete t=2 takes one notice (the notification screen's deleteComment), t=3 a comma list of comments (the detail screen's deleteItem). */
	@Test
	public void deleteNoticeAndComments() throws Exception {
		WwwApi bob = Host.otherUser("bob");
		UserInfo me = Host.logIn("gina", "gina@example.com", "secret1");
		// The other user's friend request leaves exactly one notice for the logged-in user.
		bob.addFriend(me.getRegisterTime(), "");
		PlaceList notices = TaltanorApplication.api.getNotices(0, 10);
		assertEquals(1, notices.size());
		// The notice is deleted by its created time, which deleteComment sends as the key.
		assertTrue(TaltanorApplication.api.deleteComment(((Notice) notices.get(0)).getCreatedTime()).isEnabled());
		assertTrue(TaltanorApplication.api.getNotices(0, 10).isEmpty());

		Place place = TaltanorApplication.api.createPlace("景山", "景山西街", "公园", 39.9242, 116.3966, "");
		Broadcast post = TaltanorApplication.api.postBroadcast(place.getPlaceId(), "看景山", "", false, "");
		long first = bob.replyBroadcast(post.getId(), "一").getId();
		long second = bob.replyBroadcast(post.getId(), "二").getId();
		bob.replyBroadcast(post.getId(), "三");
		// The ids of the first two comments are joined with a comma. Only the third comment
		// remains afterwards.
		assertTrue(TaltanorApplication.api.deleteItem(first + "," + second).isEnabled());
		PlaceList left = TaltanorApplication.api.getComments(post.getId(), 0, 10, 0);
		assertEquals(1, left.size());
		assertEquals("三", ((Comment) left.get(0)).getContent());
	}
}
