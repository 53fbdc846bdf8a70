/*
 * On click, reads email and password from the login screen and runs a new LoginTask with them,
 * doing nothing if either is empty.
 */
package com.taltanor.android.ui.login;

import android.text.TextUtils;
import android.view.View;

final class LoginSubmitListener implements View.OnClickListener {
    private LoginUI ui;

    LoginSubmitListener(LoginUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        String email = ui.getEmail();
        String password = ui.getPassword();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }
        // A new task is made on each click, since an AsyncTask can run only once.
        ui.loginTask = new LoginTask(this.ui);
        ui.loginTask.execute(new String[] {email, password});
    }
}
