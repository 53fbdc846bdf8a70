/*
 * Click handler that closes the owning friends list screen by calling finish on it.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class FriendsListFinishListener implements View.OnClickListener {
    
    private FriendsListUI owner;

    FriendsListFinishListener(FriendsListUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
    
}
