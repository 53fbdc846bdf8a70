/*
 * Touch handler for the place chat screen. When a finger goes down, it collapses the bottom button
 * bar, the sync button bar (resetting the popup icon and hiding the face panel) and the text
 * input. It returns false so the touch still reaches the touched view.
 */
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
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(ui.bottomButtons.getVisibility() == View.VISIBLE)
                ui.bottomButtons.setVisibility(View.GONE);
            if(ui.syncButtons.getVisibility() == View.VISIBLE)
            {
                ui.syncButtons.setVisibility(View.GONE);
                ui.popupButton.setImageResource(com.taltanor.android.R.drawable.showup);
                ui.helper.hideFaceIfShown();
            }
            ui.setInputVisible(false);
        }
        return false;
    }
}
