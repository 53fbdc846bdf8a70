/*
 * Click handler that closes the owning user info editor by calling finish on it.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    
    private EditUserInfoUI owner;

    FinishOnClickListener(EditUserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
    
}
