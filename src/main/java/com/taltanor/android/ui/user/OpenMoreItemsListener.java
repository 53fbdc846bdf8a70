/*
 * Click handler that starts MoreItemsActivity from the owner; it passes no extras and waits for no
 * result.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.more.MoreItemsActivity;

final class OpenMoreItemsListener implements View.OnClickListener {
    private MyInfoUI owner;

    OpenMoreItemsListener(MyInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, MoreItemsActivity.class);
        owner.startActivity(intent);
    }

}
