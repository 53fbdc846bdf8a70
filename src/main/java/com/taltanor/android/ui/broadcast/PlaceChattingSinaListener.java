/*
 * Dialog click handler that opens WebViewActivity for a result from PlaceChattingUI. It ignores
 * which dialog button was pressed, so any button it is set on acts the same.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;
import android.content.Intent;

import com.taltanor.android.ui.WebViewActivity;

final class PlaceChattingSinaListener
    implements android.content.DialogInterface.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingSinaListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Opens the web view with type 5. Its result comes back to the UI under request code 1021.
        Intent intent = new Intent(ui, WebViewActivity.class);
        intent.putExtra("type", 5);
        // The launch is made on the screen itself, so the screen's onActivityResult receives the
        // outcome.
        ui.startActivityForResult(intent, 1021);
    }
}
