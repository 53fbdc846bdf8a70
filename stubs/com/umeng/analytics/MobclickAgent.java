// Stand-in for the Umeng analytics SDK's MobclickAgent: an analytics service that is not rebuilt,
// so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	/**
	 * Both bodies are empty here, while Umeng's MobclickAgent records session and page time for
	 * its usage reports.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
