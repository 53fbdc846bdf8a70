/*
 * Click listener for a registration screen view whose onClick does nothing, so clicks on that view
 * have no effect.
 */
package com.taltanor.android.ui.login;

import android.view.View;

final class RegisterNoopClickListener implements View.OnClickListener {
    private RegisterUI ui;

    RegisterNoopClickListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        // Do nothing.
    }
}
