/*
 * Shows a site page in a full-screen WebView, chosen by the integer "type" extra: registration,
 * third-party account login, account sync, or help. onCreate builds the URL and title, sets up the
 * WebView and title bar, then prepares cookies. For the sync types it copies the API client's
 * first two cookies plus a mobile marker into the WebView cookie store; for the login types it
 * clears all cookies. onPause and onResume stop and start CookieSyncManager, which onCreate must
 * create first.
 */
package com.taltanor.android.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.ui.widget.TitleBarHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class WebViewActivity extends TaltanorSingleActivity {
	private String title;
	String url;
	WebView webView;
	int type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which happens later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// The launching intent must carry extras. A missing "type" reads as 0 and falls to the
		// default case.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		// Cases 1 to 7 append a path to this base, and case 8 replaces it. For example, type 5
		// gives the base followed by "/cp.php?ac=tosync&op=sina".
		url = "http://site.example";
		
		// 根据回调类型，WebView加载对应的url
		switch (type) {
		case 1:
			title = "注册";
			url = (new StringBuilder(url)).append("/wap.php?do=register&mobile=android").toString();
			break;

		case 2:
			title = "微博帐号登陆";
			url = (new StringBuilder(url)).append("/wap.php?do=tobind&op=weibo&mobile=1").toString();

			break;

		case 3:
			title = "人人帐号登陆";
			url = (new StringBuilder(url)).append("/wap.php?do=tobind&op=renren&mobile=1").toString();
			break;

		case 4:
			title = "QQ帐号登陆";
			url = (new StringBuilder(url)).append("/wap.php?do=tobind&op=qq&mobile=1").toString();
			break;

		case 5:
			title = "同步到微博";
			url = (new StringBuilder(url)).append("/cp.php?ac=tosync&op=sina").toString();
			break;

		case 6:
			title = "同步到人人";
			url = (new StringBuilder(url)).append("/cp.php?ac=tosync&op=renren").toString();
			break;

		case 7:
			title = "同步到腾讯微博";
			url = (new StringBuilder(url)).append("/cp.php?ac=tosync&op=tweibo").toString();
			break;

		case 8:
			title = "使用帮助";
			url = "http://m.site.example/wap.php?do=help&mobile=android";
			break;

		default:
			// finish() does not end onCreate; the rest of the setup still runs with the base url
			// and a null title until the activity closes.
			finish();
			break;
		}
		
		// 初始化WebView
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// WebPageClient receives this WebView's navigation callbacks.
		webView.setWebViewClient(new WebPageClient(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
		
		linearLayout.addView(webView);
		setContentView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		TitleBarHelper.setTitle(this, title);
		// The header button closes the page through WebViewCloseListener, using the login_cancel
		// text for both of its string arguments.
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new WebViewCloseListener(this));
		TitleBarHelper.initTitleBar(this);
		
		// 初始化CookieSyncManager,在自己已有的Cookie同步到WebView时会用到
		CookieSyncManager.createInstance(this);
		
		// The sync pages need the API client's session, so its cookies are copied in under the
		// page URL; the list must hold at least two cookies. The login pages start from an empty
		// cookie store instead.
		if (type == 5 || type == 6 || type == 7) {
			CookieManager cookieManager = CookieManager.getInstance();// 获取CookieManager对象
			// 获取Cookie Store
			List<Cookie> list = TaltanorApplication.api.getCookies();
			// 按url添加Cookie
			cookieManager.setCookie(url, (new StringBuilder(String.valueOf(list
					.get(0).getName()))).append("=")
					.append(list.get(0).getValue()).toString());
			cookieManager.setCookie(url, (new StringBuilder(String.valueOf(list
					.get(1).getName()))).append("=")
					.append(list.get(1).getValue()).toString());
			cookieManager.setCookie(url,"mobile=android");
			// Writes the cookies just set so that the WebView sees them before loadUrl.
			CookieSyncManager.getInstance().sync();
		} else if (type == 2 || type == 3 || type == 4) {
			// 删除所有cookies
			CookieManager.getInstance().removeAllCookie();
		}
		webView.loadUrl(url);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is consumed so that it has no effect on this screen.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
		// 停止Cookie同步
		CookieSyncManager.getInstance().stopSync();
	}

	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
		// 开始Cookie同步
		CookieSyncManager.getInstance().startSync();
	}
}
