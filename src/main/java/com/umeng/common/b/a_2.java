/*
 * Three static helpers each pass the context to c_2.a first, then return the int c_2.a yields for
 * a fixed name.
 */
package com.umeng.common.b;

import android.content.Context;

import com.umeng.common.c_2;

public final class a_2 {
    public static int b(Context ctx) {
        // The same context-first call order is repeated in every helper below.
        c_2.a(ctx);
        return c_2.a("umeng_common_progress_bar");
    }

    public static int a(Context ctx) {
        c_2.a(ctx);
        return c_2.a("umeng_common_progress_text");
    }

    public static int c(Context ctx) {
        c_2.a(ctx);
        return c_2.a("umeng_common_title");
    }
}
