/*
 * When the nickname field loses focus, checks the typed name with CheckNicknameTask unless it
 * equals the current user's real name.
 */
package com.taltanor.android.ui.user;

import android.view.View;

import com.taltanor.android.TaltanorApplication;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    
    private EditUserInfoUI owner;

    UsernameFocusListener(EditUserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) {
            // Gaining focus does nothing, and a name matching the real name sends no request.
            if (!owner.nickEdit.getText().toString().equals(TaltanorApplication.currentUser.getRealName())) {
                new CheckNicknameTask(owner).execute(new Void[0]);
            }
        }
    }
    
}
