/*
 * Scroll listener for the place chat list. It forwards scroll positions to the list itself, and on
 * each scroll-state change it switches transcript mode so that new rows auto-scroll only while the
 * user is at the bottom.
 */
package com.taltanor.android.ui.broadcast;

import android.widget.AbsListView;

import com.taltanor.android.image.TextHelper;

final class PlaceChattingScrollListener implements AbsListView.OnScrollListener
{
    private PlaceChattingUI ui;

    PlaceChattingScrollListener(PlaceChattingUI pCUI)
    {
        ui = pCUI;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k)
    {
        ui.chattingList.onScroll(absListView, i, j, k);
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i)
    {
        // keep scrolling to new messages only while the last row is visible
        if (absListView.getLastVisiblePosition() == -1 + absListView.getCount())
        {
            // For example, with 20 rows a last visible position of 19 turns on always-scroll,
            // while 17 turns it off so that reading older rows isn't interrupted.
            ui.chattingList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
            return;
        } else
        {
            ui.chattingList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            TextHelper.logDebug("listview", "TRANSCRIPT_MODE_DISABLED");
            return;
        }
    }
}
