/*
 * Click handler that closes the place chat screen by finishing its activity, without setting a
 * result.
 */
package com.taltanor.android.ui.broadcast;

import android.view.View;

final class PlaceChattingCloseListener
    implements android.view.View.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingCloseListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(View view)
    {
        ui.finish();
    }
}
