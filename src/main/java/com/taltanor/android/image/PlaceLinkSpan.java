package com.taltanor.android.image;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.place.PlaceUI;

/**
 * 地点链接
 */
final class PlaceLinkSpan extends LinkSpan {
    private Context context;
    private String  placeName;
    private long    placeId;

    PlaceLinkSpan(Context context, String name, long placeId) {
        this.context = context;
        this.placeName = name;
        this.placeId = placeId;
    }

    /**
     * Opens the place screen. The name goes in as the text shows it, with its one leading "@", and
     * the id goes in only when it is positive.
     */
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(context, PlaceUI.class);
        // A zero or negative id is not put in the intent, so only the name extra is sent.
        if (placeId > 0)
            intent.putExtra("placeid", placeId);
        intent.putExtra("placename", placeName);
        context.startActivity(intent);
    }
}
