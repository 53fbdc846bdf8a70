/*
 * Dialog click handler that opens WebViewActivity for a result from PlaceChattingUI. It ignores
 * which button was pressed, so it acts the same for any button it is set on.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class PlaceChattingRenrenListener
    implements android.content.DialogInterface.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingRenrenListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Opens the web view with type 6. Its result comes back under request code 1020.
        Intent intent = new Intent(ui, WebViewActivity.class);
        intent.putExtra("type", 6);
        // The activity is started from the screen itself, so the result goes to
        // PlaceChattingUI.onActivityResult.
        ui.startActivityForResult(intent, 1020);
    }
}
