/*
 * Dialog button handler that cancels the dialog; the owner reference is kept but never read.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;

final class EditNoteCancelListener implements DialogInterface.OnClickListener {
    
    @SuppressWarnings("unused")
    private EditUserNoteUI owner;

    EditNoteCancelListener(EditUserNoteUI owner){
        this. owner =  owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
}
