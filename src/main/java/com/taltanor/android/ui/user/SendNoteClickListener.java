/*
 * Sends the typed note through a new SendUserNoteTask, replacing any send still in progress.
 */
package com.taltanor.android.ui.user;

import android.view.View;
import android.widget.Toast;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;

final class SendNoteClickListener implements View.OnClickListener {

    private EditUserNoteUI owner;

    SendNoteClickListener(EditUserNoteUI owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String message = owner.shoutEdit.getText().toString();
        // Empty text is accepted only with an existing photo file. With neither, a toast asks for
        // content and nothing is sent.
        if (message.equals("") && !ImageFiles.fileExists(owner.photoFile)) {
            Toast.makeText(owner, R.string.message_is_empty, Toast.LENGTH_SHORT).show();
        } else {
            // sending is true only while a task runs, so only a live task is cancelled.
            if (owner.sending) {
                owner.sendTask.cancel(true);
            }
            owner.sendTask = new SendUserNoteTask(owner);
            owner.sendTask.execute(new String[]{message});
        }
    }

}
