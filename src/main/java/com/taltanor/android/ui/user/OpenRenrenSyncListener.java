/*
 * Dialog button listener that starts WebViewActivity for a result from EditUserNoteUI. That
 * activity's onActivityResult then gets the outcome, and the request code separates this flow from
 * the ones the other sync listeners open.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class OpenRenrenSyncListener implements DialogInterface.OnClickListener{
    
    private EditUserNoteUI owner;

    OpenRenrenSyncListener(EditUserNoteUI owner){
        this.owner = owner;        
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the web view with type 6 under request code 1020, whichever button was pressed.
        Intent intent = new Intent(owner, WebViewActivity.class);
        intent.putExtra("type", 6);
        owner.startActivityForResult(intent, 1020);        
    }

}
