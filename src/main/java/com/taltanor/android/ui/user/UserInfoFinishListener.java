/*
 * Click handler that closes the owning user profile screen by calling finish on it.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class UserInfoFinishListener implements View.OnClickListener {
    
    private UserInfoUI owner;

    UserInfoFinishListener(UserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
    
}
