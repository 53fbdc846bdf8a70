/*
 * Drives the WebView of a WebViewActivity: it keeps the title and loading state current, and
 * closes the screen on load errors and app-scheme links. For activity types 2, 3 and 4, reaching
 * the home page URL ends the flow. The page is hidden when it starts loading. When it finishes,
 * its cookie goes to the API and the current user is loaded. All other links load in the same
 * WebView.
 */
package com.taltanor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.error.ApiException;

final class WebPageClient extends WebViewClient {

	private WebViewActivity activity;

	WebPageClient(WebViewActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		TextHelper.logDebug("WebViewActivity",
				"WebViewClientFacebook:onPageFinished(): " + url);
		// A null or empty page title leaves the title bar unchanged.
		String title = activity.webView.getTitle();
		if (title != null && title.length() > 0) {
			TitleBarHelper.setTitle(activity, title);
		}

		TextHelper.logDebug("WebViewActivity", "cookie(): "+ CookieManager.getInstance().getCookie(url));
			
		// Only the home page in types 2, 3 and 4 takes this path; every other page only updates
		// the title and loading state.
		if (url.startsWith("http://myapp.example/wap.php?do=home")  && (activity.type == 2 || activity.type == 3 || activity.type == 4)) {
			String cookie = CookieManager.getInstance().getCookie(url);			
			TaltanorApplication.api.saveCookieString(cookie);
			try {
				TaltanorApplication.currentUser = TaltanorApplication.api.getCurrentUser();		
				// Cookies are cleared only after the user has loaded. A failure keeps them, shows
				// a toast and leaves the screen open.
				CookieManager.getInstance().removeAllCookie();
				// Offline mode is on exactly when the user's follow state is 2.
				TextHelper.setOfflineMode(TaltanorApplication.currentUser.getFollowState() == 2);
				activity.finish();
			} catch (Exception e) {
				NotificationsUtil.showErrorToast(activity, e);
			}
		}
		activity.setLoadingState(false);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		TextHelper.logDebug("WebViewActivity",
				"WebViewClientFacebook:onPageStarted(): " + url);
		// The home page is hidden and skips the default start handling, but the loading state
		// below still turns on.
		if (url.startsWith("http://myapp.example/wap.php?do=home") && (activity.type == 2 || activity.type == 3 || activity.type == 4)){
			activity.webView.setVisibility(View.GONE);
		}else{
			super.onPageStarted(view, url, favicon);
		}
		activity.setLoadingState(true);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		TextHelper
				.logDebug("WebViewActivity",
						"WebViewClientFacebook:onReceivedError(): " + errorCode
								+ ", " + description + ", " + failingUrl);
		// Any load error ends the screen: a network toast, then a result that carries the status
		// false, the requested URL and the error details.
		MessageException ae = new MessageException(activity.getResources().getString(
				R.string.network_is_disenable));
		NotificationsUtil.showErrorToast(activity, ae);
		Intent result = new Intent();
		result.putExtra("result_status", false);
		result.putExtra("supplied_action", activity.url);
		result.putExtra("error", description + ", " + errorCode + ", "
				+ failingUrl);
		// The result code is RESULT_OK even here, so callers must read result_status to see the
		// failure.
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		TextHelper.logDebug("WebViewActivity",
				"WebViewClient:shouldOverrideUrlLoading(): " + url);
		if (url.startsWith("myapp://myapp")) {
			CookieManager.getInstance().removeAllCookie();
			activity.finish();
			// finish only marks the activity to close, so it can still start the next activity
			// after it.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (url.startsWith("myapp://regist_ok")) {
			// The registration link shows its success text through the error toast and then closes
			// the screen.
			MessageException ae = new MessageException(activity.getResources().getString(
					R.string.regist_ok));
			NotificationsUtil.showErrorToast(activity, ae);
			activity.finish();
		} else if (url.startsWith("http://myapp.example/wap.php?do=home") && (activity.type == 2 || activity.type == 3 || activity.type == 4)){
			// the home page is not loaded here
		}else {
			// Any other link loads in this same WebView rather than in an external browser.
			activity.webView.loadUrl(url);
		}
		// Returning true tells the WebView that the URL was handled here, so it never loads a link
		// on its own.
		return true;
	}
}
