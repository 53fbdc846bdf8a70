/*
 * Clickable span for a user name. A click opens the user info screen, passing the name with its
 * "//" prefix restored as the "username" extra, because highlightLinks stores the name without it.
 */
package com.taltanor.android.image;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.user.UserInfoUI;

/**
 * 用户链接
 */
final class UserLinkSpan extends LinkSpan {
    private Context context;
    private String  userName;

    UserLinkSpan(Context context, String name) {
        this.context = context;
        this.userName = name;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(context, UserInfoUI.class);
        intent.putExtra("username", "//" + userName);
        context.startActivity(intent);
    }
}
