/*
 * Dialog button listener that starts WebViewActivity from EditUserNoteUI for a result. The result
 * comes back to that activity's onActivityResult, and this listener's request code keeps it apart
 * from the other sync flows.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class OpenWeiboSyncListener implements DialogInterface.OnClickListener {
    
    private EditUserNoteUI owner;

    OpenWeiboSyncListener(EditUserNoteUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the web view with type 5 under request code 1021, whichever button was pressed.
        Intent intent = new Intent(owner, WebViewActivity.class);
        intent.putExtra("type", 5);
        owner.startActivityForResult(intent, 1021);
    }
    
}
