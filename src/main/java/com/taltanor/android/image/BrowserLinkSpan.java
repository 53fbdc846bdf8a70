package com.taltanor.android.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 网址链接，用系统浏览器打开
 */
final class BrowserLinkSpan extends LinkSpan {
    private Context context;
    private String  url;

    BrowserLinkSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pins the intent to the stock browser component. On devices without that component, any
        // browser the device has opens the link.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
            intent.setComponent(null);
        context.startActivity(intent);
    }
}
