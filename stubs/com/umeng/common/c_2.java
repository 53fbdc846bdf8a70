// Stand-in for the Umeng SDK's resource helper (obfuscated class com.umeng.common.c_2): finds a
// view id of the app by its name.
package com.umeng.common;

import android.content.Context;

public final class c_2 {
	private static Context context;

	public static void a(Context ctx) {
		context = ctx;
	}

	/** @return the id named so, or 0 when the app has none */
	public static int a(String name) {
		if (context == null)
			return 0;
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
