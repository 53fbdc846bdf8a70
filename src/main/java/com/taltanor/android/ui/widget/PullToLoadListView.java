/*
 * A ListView with a pull-down header that asks a LoadMoreListener for a refresh. The header is
 * measured once in the constructor and hidden above the list by negative top padding. As a finger
 * drags down from the top row, onTouchEvent moves pullState between DONE, PULL_To_REFRESH and
 * RELEASE_To_REFRESH. Releasing past the header's height enters REFRESHING and calls
 * onPageRequested(1). updateHeaderState redraws the header for each state, resetHeader returns it
 * to DONE from outside, and scroll events are passed on to an optional PullRefreshListener.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.TextHelper;

/**
 * (listview下拉更新控件)
 */
public class PullToLoadListView extends ListView implements AbsListView.OnScrollListener {
    // 最后刷新时间控件
    protected TextView lastUpdatedView;
    // 状态图标
    protected ImageView arrowView;
    // 刷新动画
    protected ProgressBar progressView;
    // 显示文字
    protected TextView tipsView;
    // 布局填充器
    private LayoutInflater inflater;

    // 箭头翻转动画
    private RotateAnimation flipUpAnimation;
    // 箭头恢复动画
    private RotateAnimation flipDownAnimation;
    // 顶部布局
    LinearLayout headerView;
    // 顶部布局高度
    int headerHeight;
    // 是否需要播放箭头恢复动画
    private boolean armed;
    // 顶部布局宽度
    private int headerWidth;
    // 是否允许下拉刷新
    private boolean refreshEnabled;
    // 是否拖动标识
    private boolean dragStarted;
    // 第一个可见的item
    private int firstVisible;
    // Y坐标
    private int downY;
    /**
     * Holds one of the constants 0 to 3, or 4 while a status text shows. It starts at DONE.
     */
    int pullState = DONE;
    /**
     * Receives onPageRequested(1) when a pull is released far enough; may be null.
     */
    public LoadMoreListener refreshListener;
    /**
     * Receives every scroll position and scroll-state change; may be null.
     */
    public PullRefreshListener scrollListener;
    
    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout)inflater.inflate(R.layout.refresh_listview_header,null);  
        arrowView = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
        arrowView.setMinimumWidth(50);
        arrowView.setMinimumHeight(50);
        progressView = (ProgressBar)headerView.findViewById(R.id.head_progressBar);
        tipsView = (TextView)headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedView = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);
        
        View child = headerView;
        // The header is inflated with a null parent, so it may lack layout params. In that case a
        // MATCH_PARENT width and WRAP_CONTENT height are assumed.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if(lp == null){
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The header is measured by hand here because headerHeight is needed before the list has
        // laid anything out.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0,
            lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. Otherwise the header takes its content
        // height.
        if(lpHeight > 0){
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
        }else{
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec,childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        
        refreshEnabled = true;
        // A top padding of -(height + 10) pushes the header fully out of view. For example, a
        // 60-px header gets a padding of -70.
        headerView.setPadding(0, (headerHeight + 10) * (-1),0,0);
        headerView.invalidate();
        addHeaderView(headerView);
        setOnScrollListener(this);
        headerView.setOnClickListener(new HeaderClickListener(this));
        
        // The arrow turns from 0 to -180 degrees about its centre on reaching release distance,
        // and back on retreat. fillAfter keeps the end angle showing.
        flipUpAnimation = new RotateAnimation(0,-180,
            RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        
        flipDownAnimation = new RotateAnimation(-180,0,
            RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
    }
    
    /**
     * 更新顶部刷新状态
     */
    private void updateHeaderState() {
        switch(pullState){
            case RELEASE_To_REFRESH:
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
    
                arrowView.clearAnimation();
                // Clearing first restarts the flip from its start angle.
                arrowView.startAnimation(flipUpAnimation);
    
                tipsView.setText("");
                tipsView.setBackgroundResource(R.drawable.pull_down_release);
                TextHelper.logDebug("abc","当前状态，松开刷新");
                break;
            case PULL_To_REFRESH:
                progressView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.VISIBLE);
    
                // The arrow flips back only after a RELEASE_To_REFRESH, which armed marks, so
                // starting a plain pull does not rotate it.
                if(armed){
                    armed = false;
                    arrowView.clearAnimation();
                    arrowView.startAnimation(flipDownAnimation);
                }
                tipsView.setText("");
                tipsView.setBackgroundResource(R.drawable.pull_down_drag);
                TextHelper.logDebug("abc","当前状态，下拉刷新");
                break;
            case REFRESHING:
                // Padding of 10 at the top and bottom shows the whole header while refreshing.
                headerView.setPadding(0, 10, 0, 10);
                headerView.invalidate();
    
                progressView.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.GONE);
    
                tipsView.setText("");
                tipsView.setBackgroundResource(R.drawable.pull_down_ing);
                TextHelper.logDebug("abc","当前状态,正在刷新...");
                break;
            case DONE:
                // Hides the header with the same padding the constructor uses.
                headerView.setPadding(0, (headerHeight + 10) * (-1), 0, 0);
                headerView.invalidate();
                progressView.setVisibility(View.GONE);
                arrowView.clearAnimation();
                arrowView.setImageResource(R.drawable.pulltorefresh_arrow);
                tipsView.setText("");
                tipsView.setBackgroundResource(R.drawable.pull_down_drag);
                TextHelper.logDebug("abc","当前状态，done");
                break;
        }
    }
    
    /**
     * 禁用刷新
     */
    public final void disableRefresh() {
        // After this, touches go straight to ListView handling and pulls no longer move the
        // header. Nothing in this class re-enables refresh.
        refreshEnabled = false;
    }
    
    /**
     * Passes the type to onPageRequested. Without a listener nothing happens.
     */
    final void triggerRefresh(int refreshType) {
        if(refreshListener != null){
            refreshListener.onPageRequested(refreshType);  
        }
    }
    
    /**
     * 显示状态文字
     */
    public void showStatusText(String statusText) {
        // 显示状态文字时的状态
        pullState = 4;
        // Shows the full header as in REFRESHING, but with text in place of the tip image. State 4
        // matches no branch in onTouchEvent, so drags and releases leave it until resetHeader or a
        // subclass reset.
        headerView.setPadding(0, 10, 0, 10);
        headerView.invalidate();

        progressView.setVisibility(View.VISIBLE);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);

        tipsView.setBackgroundResource(R.color.null_color);
        tipsView.setText(statusText);
    }
    
    public final void resetHeaderBackground() {
        headerView.setBackgroundResource(R.color.white);
    }
    
    /**
     * 恢复列表头
     */
    public final void resetHeader() {
        // Gives the same result as updateHeaderState's DONE case, without the log line.
        pullState = DONE;
        headerView.setPadding(0, (headerHeight + 10) * (-1), 0, 0);
        headerView.invalidate();
        progressView.setVisibility(View.GONE);
        arrowView.clearAnimation();
        arrowView.setImageResource(R.drawable.pulltorefresh_arrow);
        tipsView.setBackgroundResource(R.drawable.pull_down_drag);
        tipsView.setText("");
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
        // firstVisible gates pull starts in onTouchEvent. A drag begins only while position 0, the
        // header, is first.
        this.firstVisible = firstVisibleItem;
        if(scrollListener != null){
            scrollListener.onListScroll(firstVisibleItem,totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollListener != null){
            scrollListener.onListScrollStateChanged(scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With refresh disabled, touches skip the header logic entirely.
        boolean retval = false;
        if(!refreshEnabled) {
            retval = super.onTouchEvent(ev);
        } else {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // downY is the reference for every later move distance in this gesture.
                    if(firstVisible == 0 && !dragStarted){
                        downY = (int)ev.getY();
                        dragStarted = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release in PULL_To_REFRESH, which was not pulled far enough, collapses to
                    // DONE. A release in RELEASE_To_REFRESH starts refreshing with type 1. The
                    // first check's move to DONE cannot trigger the second.
                    if(pullState != REFRESHING){
                        if(pullState == PULL_To_REFRESH){
                            pullState = DONE;
                            updateHeaderState();
                        }
    
                        if(pullState == RELEASE_To_REFRESH){
                            pullState = REFRESHING;
                            updateHeaderState();
                            triggerRefresh(1);
                        }
                    }
                    // Every release ends the drag, so the next gesture must set downY again.
                    dragStarted = false;
                    armed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curY = (int)ev.getY();
                    // If the finger went down while the list was scrolled, the drag starts at the
                    // first move that sees the header row first.
                    if(!dragStarted  && firstVisible == 0){
                        dragStarted = true;
                        downY = curY;
                    }
                    // The states are tested in sequence, so one move can pass through several.
                    // From DONE, a move 30 px down becomes PULL_To_REFRESH, and its padding is set
                    // in the same call.
                    if(pullState != REFRESHING && dragStarted){
                        if(pullState == RELEASE_To_REFRESH){
                            // Example with headerHeight 60: a distance of 40 returns to
                            // PULL_To_REFRESH, a distance of 0 or less collapses to DONE, and 60
                            // or more stays in RELEASE_To_REFRESH.
                            if((curY - downY) < headerHeight && (curY - downY) > 0){
                                pullState = PULL_To_REFRESH;
                                updateHeaderState();
                            }else if(curY - downY <= 0){
                                pullState = DONE;
                                updateHeaderState();
                            }
                        }
    
                        if(pullState == PULL_To_REFRESH){
                            // Reaching the header height arms the arrow's flip-back for a later
                            // retreat.
                            if((curY - downY) >= headerHeight){
                                pullState = RELEASE_To_REFRESH;
                                armed = true;
                                updateHeaderState();
                            }else if(curY - downY <= 0){
                                pullState = DONE;
                                updateHeaderState();
                            }
                        }
      
                        if(pullState == DONE && (curY - downY) > 0){
                            pullState = PULL_To_REFRESH;
                            updateHeaderState();
                        }
    
                        // Both pull states set the top padding to distance minus headerHeight, so
                        // the header follows the finger. At 40 px down, a 60-px header has -20 and
                        // shows two-thirds. Past 60 px it stretches beyond its full height.
                        if(pullState == PULL_To_REFRESH){
                            headerView.setPadding(0,
                                headerHeight * (-1) + (curY - downY),0,0);
                            headerView.invalidate();
                        }
    
                        if(pullState == RELEASE_To_REFRESH){
                            headerView.setPadding(0,(curY - downY) - headerHeight,0,0);
                            headerView.invalidate();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The ListView still handles every event, so the list scrolls normally alongside the
            // header logic.
            retval = super.onTouchEvent(ev);
        }
        return retval;
    }

    // 松开刷新
    protected static final int RELEASE_To_REFRESH = 0;
    // 下拉刷新
    protected static final int PULL_To_REFRESH = 1;
    // 正在刷新
    protected static final int REFRESHING = 2;
    // 完成
    protected static final int DONE = 3;
}
