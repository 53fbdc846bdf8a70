/*
 * Opens WebViewActivity with a type extra and checks the title and URL it picks, the cookies set
 * for that URL, and how its WebViewClient answers page events. Robolectric's WebView fetches
 * nothing, so the tests call the client's callbacks themselves and read the shadow's last loaded
 * URL. For the login case, a separate WwwApi session's auth cookie is copied into CookieManager
 * for the home page before the finish callback runs.
 */
package com.taltanor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.taltanor.android.Host;
import com.taltanor.android.R;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.WwwApi;

import appserver.AppServer;

/** The web pages: binding and help pages, third-party login, and the page's answers. WebView loads nothing here, so its client is told what the page does. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static WebViewActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebViewClient client(WebViewActivity web) {
		// Reads the client the activity installed on its webView field, so tests can deliver page
		// events to it directly.
		return shadowOf(web.webView).getWebViewClient();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** J33: each type loads its page under its title; binding pages get the login cookies; Back closes; an unknown type closes at once. */
	@Test
	public void pagesByType() throws Exception {
		Host.logIn("amy", "amy@example.com", "secret1");
		String[] titles = { "同步到微博", "同步到人人", "同步到腾讯微博" };
		String[] sites = { "sina", "renren", "tweibo" };
		// Types 5 to 7 are the binding pages. titles and sites are indexed by type − 5, so type 6
		// reads index 1.
		for (int type = 5; type <= 7; type++) {
			WebViewActivity web = open(type);
			assertEquals(titles[type - 5], title(web));
			String url = shadowOf(web.webView).getLastLoadedUrl();
			assertEquals("http://site.example/cp.php?ac=tosync&op=" + sites[type - 5], url);
			// The logged-in session's auth cookie must already be present in CookieManager for the
			// page's URL.
			assertTrue(CookieManager.getInstance().getCookie(url).contains("taltanor_auth="));
		}
		WebViewActivity help = open(8);
		assertEquals("使用帮助", title(help));
		assertEquals("http://m.site.example/wap.php?do=help&mobile=android", shadowOf(help.webView).getLastLoadedUrl());
		help.findViewById(R.id.llLeftButton).performClick();
		assertTrue(help.isFinishing());
		// Type 0 matches no page, and that screen is already finishing once setup returns.
		assertTrue(open(0).isFinishing());
	}

	/** J34: third-party login ends on the site's home page; the app takes the site's login cookies and its user, and closes the page. */
	@Test
	public void thirdPartyLoginCompletes() throws Exception {
		WwwApi signedIn = Host.otherUser("amy");
		WebViewActivity web = open(2);
		assertEquals("微博帐号登陆", title(web));
		assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("/wap.php?do=tobind&op=weibo&mobile=1"));
		String home = "http://myapp.example/wap.php?do=home";
		// getCookies is iterated as plain objects, hence the casts, and only the auth cookie is
		// copied.
		for (Object cookie : signedIn.getCookies()) {
			if (((Cookie) cookie).getName().equals("taltanor_auth")) {
				CookieManager.getInstance().setCookie(home, "taltanor_auth=" + ((Cookie) cookie).getValue());
			}
		}
		// The bind-login flag together with the auth cookie is what the home page carries at the
		// end of a third-party login here.
		CookieManager.getInstance().setCookie(home, "taltanor_bind_login=1");
		// Starting the home page hides the WebView before the page is read.
		client(web).onPageStarted(web.webView, home, null);
		assertEquals(View.GONE, web.webView.getVisibility());
		// Finishing the home page sets the current user from the cookies and closes the screen.
		// The last check shows the app's API session now belongs to that user too.
		client(web).onPageFinished(web.webView, home);
		assertEquals("amy", TaltanorApplication.currentUser.getRealName());
		assertTrue(web.isFinishing());
		assertEquals("amy", TaltanorApplication.api.getCurrentUser().getRealName());
	}

	/** J35: a link loads in the page; the site's registered answer and a load error are told and close the page. */
	@Test
	public void pageAnswers() {
		WebViewActivity web = open(8);
		// A plain http link is loaded in the same view and leaves the screen open.
		client(web).shouldOverrideUrlLoading(web.webView, "http://m.site.example/wap.php?do=faq");
		assertEquals("http://m.site.example/wap.php?do=faq", shadowOf(web.webView).getLastLoadedUrl());
		assertFalse(web.isFinishing());
		// The app-scheme regist_ok answer is handled instead of loaded: the screen shows a toast
		// and finishes.
		client(web).shouldOverrideUrlLoading(web.webView, "myapp://regist_ok");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
		WebViewActivity failing = open(8);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The activity shows the network toast and returns
		// a result with result_status false and supplied_action set to the failing URL.
		client(failing).onReceivedError(failing.webView, -2, "host lookup", failing.url);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(failing).getResultIntent();
		assertFalse(result.getBooleanExtra("result_status", true));
		assertEquals(failing.url, result.getStringExtra("supplied_action"));
		assertTrue(failing.isFinishing());
	}
}
