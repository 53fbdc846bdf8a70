/*
 * Finishes the registration screen when clicked, without setting a result here.
 */
package com.taltanor.android.ui.login;

import android.view.View;

final class RegisterCloseListener implements View.OnClickListener {
    private RegisterUI ui;

    RegisterCloseListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        ui.finish();
    }
}
