/*
 * Dialog click handler that opens WebViewActivity for a result from PlaceChattingUI. It ignores
 * the button index, so it behaves the same for any button it is attached to.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class PlaceChattingTweiboListener
    implements android.content.DialogInterface.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingTweiboListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Opens the web view with type 7. Its result comes back under request code 1023.
        Intent intent = new Intent(ui, WebViewActivity.class);
        intent.putExtra("type", 7);
        // startActivityForResult is called on the activity, so PlaceChattingUI.onActivityResult
        // handles the reply.
        ui.startActivityForResult(intent, 1023);
    }
}
