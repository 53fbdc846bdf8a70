/*
 * Rows of CommentMessage2 items, each shown as a CommentItemView. lastTime is refreshed from the
 * adapter's own list after each change.
 */
package com.taltanor.android.ui.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.CommentMessage2;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Adapter for comment messages. After each set or append that adds items, lastTime holds the time
 * of the last item.
 */
public final class CommentMessageAdapter extends ItemListAdapter {
    private long lastTime;

    public CommentMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public final void setItems2(PlaceList items) {
        super.setItems2(items);

        // lastTime is read from this.items after super has stored the page. A null or empty page
        // leaves lastTime unchanged.
        if ((items != null) && (items.size() > 0))
            lastTime = ((CommentMessage2) this.items.get(this.items.size() - 1)).getTime();
    }

    public final void appendComments(PlaceList comments) {
        // Appended items go to the end, so lastTime follows the last appended one.
        if (comments != null)
            this.items.addAll(comments);
        // The list is redrawn even when comments is null.
        notifyDataSetChanged();

        if ((comments != null) && (comments.size() > 0))
            lastTime = ((CommentMessage2) this.items.get(this.items.size() - 1)).getTime();
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Every item must be a CommentMessage2, or the cast throws.
        CommentMessage2 msg = (CommentMessage2) items.get(position);

        // A recycled CommentItemView is rebound. Any other view is replaced with a new row.
        if (view instanceof CommentItemView)
            ((CommentItemView) view).bind(msg);
        else
            view = new CommentItemView(getContext(), msg);

        return view;
    }
}
