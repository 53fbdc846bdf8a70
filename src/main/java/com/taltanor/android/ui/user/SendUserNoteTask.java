package com.taltanor.android.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Publishes a note in the background. The UI's sending flag is true while it runs, so a new send can
 * cancel it first.
 */
final class SendUserNoteTask extends AsyncTask {
    /**
     * Set by a failed API call or by a rejected toggle; onPostExecute shows it as an error toast.
     */
    private Exception error;
    /**
     * Kept so onPostExecute can write the same text to the local cache.
     */
    private String note;
    private EditUserNoteUI ui;

    SendUserNoteTask(EditUserNoteUI ui) {
        this.ui = ui;
    }

    /**
     * args[0] is the note text. Each of the three buttons' Boolean tags adds one sync target, so
     * weibo and qq switched on give "sina,tweibo,".
     */
    private Toggle sendNote(String... args) {
        note = args[0];
        String syn = "";
        if ((Boolean) ui.weiboButton.getTag())
            syn = "sina,";
        if ((Boolean) ui.renrenButton.getTag())
            syn += "renren,";
        if ((Boolean) ui.qqButton.getTag())
            syn += "tweibo,";
        // The chosen targets are saved to spacenote_syn before "mine," is appended, so the stored
        // value never contains it.
        SharedPreferences.Editor editor = TaltanorApplication.preferences.edit();
        editor.putString("spacenote_syn", syn);
        editor.commit();

        // Without a photo file, an empty path is sent.
        String photoPath = "";
        if (ImageFiles.fileExists(ui.photoFile)) {
            photoPath = ui.photoFile.getAbsolutePath();
        }
        syn += "mine,";
        Toggle toggle = null;
        try {
            toggle = TaltanorApplication.api.editUserNote(note, syn, photoPath);
        } catch (Exception e) {
            error = e;
        }
        return toggle;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return sendNote((String[]) params);
    }

    /**
     * A cancelled task never reaches onPostExecute, so sending and the loading state are cleared
     * here as well.
     */
    @Override
    protected void onCancelled() {
        ui.sending = false;
        ui.setLoadingState(false);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Loading is switched off and sending is cleared before the result is examined.
        Toggle toggle = (Toggle) result;
        ui.setLoadingState(false);
        ui.sending = false;
        if (toggle != null) {
            // On success the cached note is updated for the current user, and the screen returns
            // RESULT_OK with newShuoshuo set to true, then closes.
            if (toggle.isEnabled()) {
                Toast.makeText(ui.getApplicationContext(), ui.getString(R.string.edit_my_note), Toast.LENGTH_SHORT).show();
                DatabaseManager.updateSpaceNote(note, TaltanorApplication.currentUser.getRegisterTime());
                Intent data = new Intent();
                data.putExtra("newShuoshuo", true);
                ui.setResult(Activity.RESULT_OK, data);
                ui.finish();
            } else {
                // A disabled toggle is turned into a MessageException with its label so it reaches
                // the error toast below; a null toggle without an exception only clears the state.
                error = new MessageException(toggle.getLabel());
            }
        }
        if (error != null) {
            NotificationsUtil.showErrorToast(ui.getApplicationContext(), error);
        }
    }

    @Override
    protected void onPreExecute() {
        ui.sending = true;
        ui.setLoadingState(true);
    }
}
