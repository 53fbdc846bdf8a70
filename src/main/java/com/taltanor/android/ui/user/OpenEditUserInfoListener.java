/*
 * Opens EditUserInfoUI from the owner with the extra "type" set to 0. Its result comes back to the
 * owner's onActivityResult with request code 13.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.view.View;

final class OpenEditUserInfoListener implements View.OnClickListener {
    
    private MyInfoUI owner;

    OpenEditUserInfoListener(MyInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, EditUserInfoUI.class);
        intent.putExtra("type", 0);
        owner.startActivityForResult(intent, 13);
    }
    
}
