/*
 * Takes clicks on a registration screen view and ignores them, since onClick has no body.
 */
package com.taltanor.android.ui.login;

import android.view.View;

final class RegisterNoopListener implements View.OnClickListener {
    private RegisterUI ui;

    RegisterNoopListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        // Do nothing.
    }
}
