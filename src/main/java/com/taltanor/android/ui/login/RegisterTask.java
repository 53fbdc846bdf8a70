/*
 * Submits the registration form to the API off the main thread. The loading state is turned on in
 * onPreExecute and turned off at the end of onPostExecute or in onCancelled. onPostExecute either
 * toasts the error and unlocks the form or, on success, toasts a confirmation, returns RESULT_OK
 * with the email to the calling screen and finishes. Form values are read from the views inside
 * doInBackground.
 */
package com.taltanor.android.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Registers off the main thread. On error the form is unlocked and ui.registerTask gets a new
 * task, because an AsyncTask can execute only once.
 */
final class RegisterTask extends AsyncTask<Object, Object, Object> {
    private Exception error;
    private RegisterUI ui;

    RegisterTask(RegisterUI ui) {
        this.ui = ui;
    }

    private Toggle submitRegistration() {
        String nickname = this.ui.nickInput.getText().toString().trim();
        String password = this.ui.passwordInput.getText().toString().trim();
        String email = this.ui.emailInput.getText().toString().trim();
        // Sex is 1 when the male button is checked and 2 for any other checked button;
        // RegisterSubmitListener has already required that one is checked.
        int sex = this.ui.radioGroup.getCheckedRadioButtonId() == R.id.rbMale ? 1 : 2;
        // An empty path is sent when no portrait file exists.
        String path = ImageFiles.fileExists(this.ui.portraitFile) ? this.ui.portraitFile.getAbsolutePath() : "";
        try {
            return TaltanorApplication.api.register(nickname, password, email, sex, path);
        } catch (Exception e) {
            // Any exception is kept for onPostExecute, and null is returned.
            this.error = e;
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        return submitRegistration();
    }

    @Override
    protected final void onCancelled() {
        this.ui.isLoading = false;
        this.ui.setLoadingState(false);
    }

    @Override
    protected final void onPostExecute(Object o) {
        Toggle result = (Toggle) o;
        this.ui.isLoading = false;
        // A refused registration is reported by its code, and the form unlocked, as an error is.
        if (this.error == null && !result.isEnabled()) {
            this.error = new ApiException(result.getLabel());
        }
        if (this.error != null) {
            NotificationsUtil.showErrorToast(this.ui, this.error);
            this.ui.registerTask = new RegisterTask(this.ui);
            this.ui.registerButton.setClickable(true);
            this.ui.setRightButtonEnabled(true);
        } else if (result.isEnabled()) {
            // The success message goes through the error toast helper as an ApiException with the
            // key regist_ok.
            NotificationsUtil.showErrorToast(this.ui, new ApiException("regist_ok"));
            Intent intent = new Intent();
            intent.putExtra("email", this.ui.emailInput.getText().toString().trim());
            // The trimmed email goes back to the caller.
            this.ui.setResult(Activity.RESULT_OK, intent);
            this.ui.finish();
        }
        // Runs on every outcome, and after finish on success.
        this.ui.setLoadingState(false);
    }

    @Override
    protected final void onPreExecute() {
        // isLoading stays true from here until onPostExecute or onCancelled resets it.
        this.ui.isLoading = true;
        this.ui.setLoadingState(true);
    }
}
