/*
 * Click handler that opens PlaceUI for the chat's place, passing the screen's placeId under the
 * "placeid" extra.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.place.PlaceUI;

final class PlaceChattingPlaceClickListener
    implements android.view.View.OnClickListener
{

    private PlaceChattingUI ui;

    PlaceChattingPlaceClickListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(ui, PlaceUI.class);
        intent.putExtra("placeid", ui.placeId);
        ui.startActivity(intent);
    }
}
