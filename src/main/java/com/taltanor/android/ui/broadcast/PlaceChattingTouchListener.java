package com.taltanor.android.ui.broadcast;

import android.view.MotionEvent;
import android.view.View;

final class PlaceChattingTouchListener
    implements android.view.View.OnTouchListener
{

    private PlaceChattingUI ui;

    PlaceChattingTouchListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // On finger down (action 0), the bottom bar, emotion bar and input are hidden. Returning
        // false lets the touch carry on normally.
        if(motionevent.getAction() == 0)
        {
            if(ui.bottomButtons.getVisibility() == 0)
                ui.bottomButtons.setVisibility(8);
            if(ui.syncButtons.getVisibility() == 0)
            {
                ui.syncButtons.setVisibility(8);
                // The popup button icon is reset so it matches the collapsed emotion bar.
                ui.popupButton.setImageResource(com.taltanor.android.R.drawable.showup);
                ui.helper.hideFaceIfShown();
            }
            ui.setInputVisible(false);
        }
        return false;
    }
}
