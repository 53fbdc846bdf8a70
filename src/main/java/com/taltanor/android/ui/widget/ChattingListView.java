/*
 * Adapts the pull-to-load list for a chat screen. It hides the last-updated label, reports size
 * changes to an optional height listener, and can collapse the header while keeping the reader's
 * place in the list.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.taltanor.android.R;

/**
 * (listview下拉更新控件)
 */
public class ChattingListView extends PullToLoadListView {
    private OnHeightChangeListener sizeListener;
    
    public ChattingListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        lastUpdatedView.setVisibility(View.GONE);
    }
    
    public final void setSizeListener(final OnHeightChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }
    
    /**
     * Sets DONE and hides the header with a top padding of minus its height, then puts position
     * firstVisible + 1 at the header's height from the top. List positions count the header as
     * position 0.
     */
    public final void restoreHeader(int firstVisible) {
        pullState = DONE;
        headerView.setPadding(0, headerHeight * (-1), 0, 0);
        headerView.invalidate();
        progressView.setVisibility(View.GONE);
        arrowView.clearAnimation();
        arrowView.setImageResource(R.drawable.pulltorefresh_arrow);
        tipsView.setText("下拉刷新");
        lastUpdatedView.setVisibility(View.GONE);

        invalidateViews();
        setSelectionFromTop(firstVisible + 1,headerView.getHeight());
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        // The listener hears the new and old heights before the superclass handles the change.
        // With no listener, only the normal handling runs.
        if(sizeListener != null){
            sizeListener.onHeightChanged(h, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }  
}
