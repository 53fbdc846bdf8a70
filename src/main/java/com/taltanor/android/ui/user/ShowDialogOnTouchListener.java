/*
 * Opens the owner's birthday dialog when a touch on the view ends.
 */
package com.taltanor.android.ui.user;

import android.view.MotionEvent;
import android.view.View;

final class ShowDialogOnTouchListener implements View.OnTouchListener {
    
    private EditUserInfoUI owner;
     
    ShowDialogOnTouchListener(EditUserInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showDialog(EditUserInfoUI.DIALOG_BIRTHDAY);
        }
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
    
}
