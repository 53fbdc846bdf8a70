/*
 * Click handler that finishes the place chat screen. When the adapter holds items, it first
 * returns the last one under the "placeb" extra with RESULT_OK.
 */
package com.taltanor.android.ui.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

final class PlaceChattingDoneListener
    implements android.view.View.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingDoneListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(View view)
    {
        if(ui.adapter.items != null && ui.adapter.items.size() > 0)
        {
            Intent intent = new Intent();
            // The last row sits at index size − 1; with 5 items, index 4 is sent. A null or empty
            // list skips the result entirely.
            intent.putExtra("placeb", (Parcelable)ui.adapter.items.get(-1 + ui.adapter.items.size()));
            ui.setResult(Activity.RESULT_OK, intent);
        }
        ui.finish();
    }
}
