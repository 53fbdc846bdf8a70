/*
 * Refresh handler that starts a PlaceBroadcastLoadTask for the chat's place, anchored at the
 * adapter's top broadcast id, and then marks the screen as loading.
 */
package com.taltanor.android.ui.broadcast;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.LoadMoreListener;

final class PlaceChattingRefreshListener
    implements LoadMoreListener
{

    private PlaceChattingUI ui;

    PlaceChattingRefreshListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onPageRequested(int i)
    {
        TextHelper.logDebug("listview", "refresh");
        // The load started last is cancelled before its task reference is replaced below.
        if(ui.loading)
            ui.loadTask.cancel(true);
        // The place id and this top id are the two Long arguments the task receives.
        long l = ui.adapter.getTopBroadcastId();
        ui.loadTask = new PlaceBroadcastLoadTask(ui);
        ui.loadTask.execute(new Long[] {
            Long.valueOf(ui.placeId), Long.valueOf(l)
        });
        // Set after execute, so the check above sees a running load on the next refresh request.
        ui.loading = true;
    }
}
