package com.taltanor.android.ui.broadcast;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler
{

    private DetailUI2 ui;

    DetailHandler(DetailUI2 detailui2)
    {
        ui = detailui2;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Only message 1 is handled. arg1 equal to 1 shows the broadcast context again, and any other
        // value keeps the list scrolled to the bottom and hides the context.
        switch(message.what)
        {
        case 1:
            if(message.arg1 == 1)
            {
                ui.showContext();
                break;
            }
            DetailUI2.setTranscriptAlwaysScroll(ui);
            ui.hideContext();
            break;

        default:
            break;
        }
        super.handleMessage(message);
    }
}
