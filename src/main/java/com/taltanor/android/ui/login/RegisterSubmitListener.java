/*
 * Validates the registration form on click. Only if every check passes does it run the screen's
 * stored RegisterTask and lock the submit controls. Checks go in a fixed order, and the first
 * failure writes its message into the shared hint view, makes the view visible and returns.
 */
package com.taltanor.android.ui.login;

import android.text.TextUtils;
import android.view.View;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TimeUtil;

final class RegisterSubmitListener implements View.OnClickListener {
    private RegisterUI ui;

    RegisterSubmitListener(RegisterUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View v) {
        // Text fields are trimmed before each check, so spaces alone count as empty, and the
        // failing field takes focus.
        if (TextUtils.isEmpty(ui.emailInput.getText().toString().trim())) {
            ui.hintView.setText(R.string.email_is_empty);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.emailInput.requestFocusFromTouch();
            return;
        }

        if (!TimeUtil.isValidEmail(ui.emailInput.getText().toString().trim())) {
            ui.hintView.setText(R.string.email_format_is_wrong);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.emailInput.requestFocusFromTouch();
            return;
        }

        if (TextUtils.isEmpty(ui.nickInput.getText().toString().trim())) {
            ui.hintView.setText(R.string.username_is_empty);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.nickInput.requestFocusFromTouch();
            return;
        }

        // Counts chars after trimming: " ab " becomes "ab", length 2, and passes, while "a" fails.
        if (ui.nickInput.getText().toString().trim().length() < 2) {
            ui.hintView.setText(R.string.user_name_is_not_legitimate);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.nickInput.requestFocusFromTouch();
            return;
        }

        if (TextUtils.isEmpty(ui.passwordInput.getText().toString().trim())) {
            ui.hintView.setText(R.string.password_is_empty);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.passwordInput.requestFocusFromTouch();
            return;
        }

        // Uses the same trimming as the nickname: " 12345 " trims to 5 chars and fails the minimum
        // of 6.
        if (ui.passwordInput.getText().toString().trim().length() < 6) {
            ui.hintView.setText(R.string.password_is_min);
            ui.hintView.setVisibility(View.VISIBLE);
            ui.passwordInput.requestFocusFromTouch();
            return;
        }

        // RadioGroup returns -1 when no button is checked; this check and the photo check move
        // focus nowhere.
        if (ui.radioGroup.getCheckedRadioButtonId() == -1) {
            ui.hintView.setText(R.string.sex_is_empty);
            ui.hintView.setVisibility(View.VISIBLE);
            return;
        }

        if (!ImageFiles.fileExists(ui.portraitFile)) {
            ui.hintView.setText(R.string.must_upload_photo);
            ui.hintView.setVisibility(View.VISIBLE);
            return;
        }

        // Executes the task already held in ui.registerTask, so that field must hold a task that
        // has not run yet.
        ui.registerTask.execute(new Void[0]);

        // The controls are locked only after execute returns; RegisterTask unlocks both on
        // failure.
        ui.setRightButtonEnabled(false);
        ui.registerButton.setClickable(false);
    }
}
