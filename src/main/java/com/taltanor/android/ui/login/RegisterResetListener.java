/*
 * On click, only asks the registration screen to show its exit dialog; what happens next is up to
 * that dialog.
 */
package com.taltanor.android.ui.login;

import android.view.View;

final class RegisterResetListener implements View.OnClickListener {
    private RegisterUI ui;

    RegisterResetListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        ui.showExitDialog();
    }
}
