/*
 * Touch handler that, when a finger lifts, turns auto-scroll back on and hides the face panel if
 * it is showing. It returns false so the touched view handles the event as usual.
 */
package com.taltanor.android.ui.broadcast;

import android.view.MotionEvent;
import android.view.View;

final class PlaceChattingTouchUpListener
    implements android.view.View.OnTouchListener
{

    private PlaceChattingUI ui;

    PlaceChattingTouchUpListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_UP)
        {
            ui.enableAutoScroll();
            if(ui.helper.isFaceShown())
                ui.helper.hideFaceIfShown();
        }
        return false;
    }
}
