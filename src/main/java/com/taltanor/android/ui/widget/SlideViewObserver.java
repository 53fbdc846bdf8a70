/*
 * On each adapter data change, re-finds the focused child of a SlideView among the adapter items
 * and then resets focus; invalidation is ignored.
 */
package com.taltanor.android.ui.widget;

import android.database.DataSetObserver;
import android.view.View;

final class SlideViewObserver extends DataSetObserver {
    private SlideView slideView;

    SlideViewObserver(SlideView slideview) {
        super();
        slideView = slideview;
    }

    public final void onChanged() {
        View focusedview = slideView.getChildAt(slideView.currentChildIndex);
        if (focusedview != null) {
            // Linear equals search; the first match wins, and with no match or no child
            // currentPosition keeps its old value.
            for (int i = 0; i < slideView.adapter.getCount(); i++)
                if (focusedview.equals(slideView.adapter.getItem(i))) {
                    slideView.currentPosition = i;
                    break;
                }
        }
        slideView.resetFocus();
    }

    public final void onInvalidated() {
    }
}
