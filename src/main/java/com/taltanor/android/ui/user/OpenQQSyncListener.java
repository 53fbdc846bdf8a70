/*
 * Dialog button listener that starts WebViewActivity from EditUserNoteUI for a result. The outcome
 * returns to that activity's onActivityResult, where the request code tells this flow apart from
 * those of the other sync listeners.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class OpenQQSyncListener implements DialogInterface.OnClickListener {
    
    private EditUserNoteUI owner;

    OpenQQSyncListener(EditUserNoteUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the web view with type 7 under request code 1023, whichever button was pressed.
        Intent intent = new Intent(owner, WebViewActivity.class);
        intent.putExtra("type", 7);
        owner.startActivityForResult(intent, 1023);
    }
    
}
