/*
 * Checks in the background whether the nickname typed in the owner's field is usable, and shows
 * the outcome in the nickname label. doInBackground reads the field and calls the API.
 * onPostExecute then either appends a usable note or, on failure or a rejected name, resets the
 * nickname and shows the reason.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.error.MessageException;
import com.taltanor.wwwAPI.types.Toggle;

final class CheckNicknameTask extends AsyncTask {

    /**
     * Set by a failed API call in the background or by a rejected toggle in onPostExecute; read
     * only in onPostExecute.
     */
    private Exception error;
    private EditUserInfoUI ui;

    CheckNicknameTask(EditUserInfoUI ui) {
        this.ui = ui;
    }

    private Toggle checkNickname() {
        // The text is read on the background thread, at the moment the task runs.
        String nickname = ui.nickEdit.getText().toString();
        Toggle toggle = null;
        try {
            toggle = TaltanorApplication.api.checkName(nickname);
        } catch (Exception e) {
            error = e;
        }
        return toggle;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkNickname();
    }

    @Override
    protected void onPostExecute(Object result) {
        Toggle toggle = (Toggle) result;
        // If checkName returns null without throwing, neither the label nor the nickname changes.
        if (toggle != null) {

            if (toggle.isEnabled()) {
                ui.nickLabel.setText(ui.getString(R.string.edit_userinfo_nickname)
                        + "(" + ui.getString(R.string.username_usable) + ")");
            } else {
                // A disabled toggle becomes a MessageException carrying its label, so it goes
                // through the same error display below, where that label may match one of the two
                // known codes.
                error = new MessageException(toggle.getLabel());
            }
        }
        // On any error, the nickname is reset and the label shows the reason. Two known codes map
        // to localized strings; other messages appear as given, a missing one as "null".
        if (error != null) {
            EditUserInfoUI.resetNickname(ui);
            String reason = error.getMessage();
            if ("user_name_already_exists".equals(reason)) {
                reason = ui.getString(R.string.user_name_already_exists);
            } else if ("username_illegal".equals(reason)) {
                reason = ui.getString(R.string.username_illegal);
            }
            ui.nickLabel.setText(ui.getString(R.string.edit_userinfo_nickname) + "("
                    + reason + ")");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
