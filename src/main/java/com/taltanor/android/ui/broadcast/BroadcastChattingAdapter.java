/*
 * Gives chat rows to a list in the reverse of the order each page arrives, and keeps the id of the
 * top row so the caller can ask for the page before it. setItems2 replaces all rows, and
 * prependItems puts an older page above them. getView builds or rebinds a BroadcastItemView for
 * each row.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.Collections;

/**
 * Adapter for chat rows. Each incoming page is reversed in place before use, so callers' lists are
 * changed.
 */
public final class BroadcastChattingAdapter extends ItemListAdapter
{

    /**
     * Id of the row at index 0, used as the anchor for the previous page. It stays 0 until a
     * non-empty page arrives.
     */
    private long topBroadcastId;

    public BroadcastChattingAdapter(Context context)
    {
        super(context);
    }

    public final long getTopBroadcastId()
    {
        return topBroadcastId;
    }

    @Override
    public final void setItems2(PlaceList placelist)
    {
        // Null or empty pages are ignored, which keeps the current rows and top id.
        if(placelist != null && placelist.size() > 0)
        {
            // For example, a page [5, 4, 3] becomes [3, 4, 5], and the top id becomes 3.
            Collections.reverse(placelist);
            super.setItems2(placelist);
            topBroadcastId = ((Broadcast)items.get(0)).getId();
        }
    }

    public final void prependItems(PlaceList placelist)
    {
        if(placelist != null && placelist.size() > 0)
        {
            // The older page goes ahead of the existing rows, so the top id moves to its first
            // row.
            Collections.reverse(placelist);
            // With rows [3, 4, 5] and an older page [2, 1], the reversed page [1, 2] goes in
            // front. This gives [1, 2, 3, 4, 5] and top id 1.
            items.addAll(0, placelist);
            // items was changed directly rather than through setItems2, so the list has to be told
            // to redraw here.
            notifyDataSetChanged();
            topBroadcastId = ((Broadcast)items.get(0)).getId();
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        Broadcast broadcast = (Broadcast)items.get(i);
        // A recycled row view is rebound. Otherwise a new view is built.
        if(view instanceof BroadcastItemView)
        {
            ((BroadcastItemView)view).bind(broadcast);
            return view;
        } else
        {
            return new BroadcastItemView(getContext(), broadcast);
        }
    }
}
