/*
 * Click handler that asks the owning friends list screen to reload its contents from scratch.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class FriendsListRefreshListener implements View.OnClickListener {
    
    private FriendsListUI owner;

    FriendsListRefreshListener(FriendsListUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reload();
    }
    
}
