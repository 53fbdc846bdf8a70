// Stand-in for the Umeng analytics SDK's page reporting (obfuscated class com.umeng.a.i): an
// ad/analytics service that is not rebuilt, so every call does nothing.
package com.umeng.a;

import android.app.Activity;

public final class i {
	/** Page paused. */
	public static void a(Activity activity) {
	}

	/** Page resumed. */
	public static void b(Activity activity) {
	}

	/** App started. */
	public static void c(Activity activity) {
	}
}
