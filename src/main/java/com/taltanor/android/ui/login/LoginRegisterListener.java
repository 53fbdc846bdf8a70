/*
 * Opens the registration screen for a result under request code 10, using the push_left_in and
 * push_left_out animations.
 */
package com.taltanor.android.ui.login;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.R;

final class LoginRegisterListener implements View.OnClickListener {
    private LoginUI ui;

    LoginRegisterListener(LoginUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.ui, RegisterUI.class);
        // RegisterTask answers this request with RESULT_OK and the registered email as the email
        // extra.
        this.ui.startActivityForResult(intent, 10);// 请求码10
        this.ui.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
