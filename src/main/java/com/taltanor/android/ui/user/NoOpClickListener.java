/*
 * Click handler that does nothing; attaching it gives a view a click handler with no effect.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    @SuppressWarnings("unused")
    private EditUserInfoUI owner;

    NoOpClickListener(EditUserInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        //do nothing
    }
    
}
