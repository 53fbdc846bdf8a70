/*
 * Adds a load-more footer below the pull-to-load list. The footer is built hidden in the
 * constructor. startLoadMore shows its spinner, and onLoadStateChanged settles the header and
 * footer once loading ends. State code 1 ends a pull refresh: the header collapses to DONE, and
 * the footer shows a tap-to-load image only if more can load. State code 0 ends a load-more and
 * clears loadingMore.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanor.android.R;

import java.util.Date;

/**
 * (listview下拉更新控件)
 */
public class PullAndLoadMoreRefreshListView extends PullToLoadListView {
    // 底部布局
    LinearLayout footerView;
    // 底部提示
    TextView footerTipView;
    // 加载中
    ProgressBar footerProgress;
    
    /**
     * True from startLoadMore until onLoadStateChanged receives state code 0.
     */
    boolean loadingMore = false;
    
    public PullAndLoadMoreRefreshListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.refresh_listview_footer,null);
        footerView.setVisibility(View.GONE);
        
        footerTipView = (TextView)footerView.findViewById(R.id.foot_tipsTextView);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.foot_progressBar);
        footerView.setOnClickListener(new FooterClickListener(this));
        
        // Added as a list footer, so the footer takes part in scrolling as the last row.
        addFooterView(footerView);
    }
    
    /**
     * 显示底部加载中状态
     */
    final void startLoadMore() {
        loadingMore = true;
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerTipView.setText("");
        footerTipView.setBackgroundResource(R.drawable.pull_down_loading);
    }
    
    /**
     * 后台加载状态变化
     */
    public final void onLoadStateChanged(final int stateCode,final boolean loadMore) {
        // The timestamp is refreshed for every state code. Codes other than 0 and 1 change nothing
        // else.
        lastUpdatedView.setText("最后刷新时间:" + new Date().toLocaleString());
        if(stateCode == 1){
            if(!loadMore){
                footerView.setVisibility(View.GONE);
            }else{
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerTipView.setText("");
                footerTipView.setBackgroundResource(R.drawable.pull_down_loadmore);
                // Restores the click that showStatusText turns off.
                footerView.setClickable(true);
            }
            
            pullState = DONE;
            
            headerView.setPadding(0, headerHeight * (-1), 0, 0);
            headerView.invalidate();
            progressView.setVisibility(View.GONE);
            arrowView.clearAnimation();
            arrowView.setImageResource(R.drawable.pulltorefresh_arrow);
            tipsView.setBackgroundResource(R.drawable.pull_down_drag);
            lastUpdatedView.setVisibility(View.VISIBLE);
    
            // Scrolls to position 1, the first row after the header, one pixel below the header's
            // height.
            setSelectionFromTop(1,headerView.getHeight() + 1);
        }else if(stateCode == 0){
            loadingMore = false;
            if(loadMore){
                footerView.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerTipView.setText("");
                footerTipView.setBackgroundResource(R.drawable.pull_down_loadmore);
            }else{
                // The footer is reset to its load-more look before being hidden, so it is ready
                // the next time it is shown.
                footerProgress.setVisibility(View.GONE);
                footerTipView.setText("");
                footerTipView.setBackgroundResource(R.drawable.pull_down_loadmore);
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides the header status text, blanks the footer and makes it unclickable until state code
     * 1 with more to load restores it.
     */
    @Override
    public final void showStatusText(final String statusText) {
        super.showStatusText(statusText);
        footerTipView.setText("");
        footerTipView.setBackgroundResource(R.color.null_color);
        footerView.setClickable(false);
    }
}
