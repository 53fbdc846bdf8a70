/*
 * Dialog button handler that cancels the dialog whose button was pressed and does nothing else to
 * the chat screen.
 */
package com.taltanor.android.ui.broadcast;

import android.content.DialogInterface;

final class PlaceChattingCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingCancelListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
