/*
 * Keeps one child per adapter position, laid side by side at one width each, and pages by
 * scrolling the group itself rather than by moving children. resetFocus rebuilds the children when
 * the adapter is set; the observer is registered on the adapter for its data changes. Measure
 * gives every child the group's full size, and layout places child i at i times the width. Touch
 * runs through onInterceptTouchEvent, which claims sideways drags, and onTouchEvent, which scrolls
 * with the finger and hands the release to snapToScreen; computeScroll then drives the Scroller
 * animation.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter's views, one page a screen width wide. A horizontal drag or a
 * fling moves to the next or previous page; each page change selects the tab controller's tab and
 * tells the listener.
 */
public class SlideView extends ViewGroup {
	/**
	 * In pixels per second, the unit computeCurrentVelocity(1000) reports.
	 */
	private static final int SNAP_VELOCITY = 500;
	Adapter adapter;
	/**
	 * Every adapter position has its own child, so the shown child index equals the position.
	 */
	int currentChildIndex;
	/**
	 * The page shown or being scrolled to. onLayout parks the scroll at currentPosition * width
	 * whenever no animation runs.
	 */
	int currentPosition;
	private SlideViewObserver observer;
	private SlideViewListener slideViewListener;
	private MainTabController tabController;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;
	private boolean dragging;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		observer = new SlideViewObserver(this);
	}

	/**
	 * Builds the pages and shows initialPosition, kept within the adapter's positions, e.g. -1
	 * shows page 0. The tab controller and the listener are told at once.
	 */
	public final void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// E.g. 5 with 3 pages gives 2. With an empty adapter it is 0 and no pages are built.
		currentPosition = Math.max(0, Math.min(initialPosition, adapter.getCount() - 1));
		resetFocus();
		if (tabController != null) {
			tabController.selectTab(currentPosition);
		}
		if (slideViewListener != null) {
			slideViewListener.onTabChanged();
		}
	}

	public final void setSlideViewListener(SlideViewListener slideViewListener) {
		this.slideViewListener = slideViewListener;
	}

	public final void setTabController(MainTabController tabController) {
		this.tabController = tabController;
		// The controller must be non-null, because it is handed this view at once.
		tabController.setSlideView(this);
	}

	public final int getSelectedItemPosition() {
		return currentPosition;
	}

	public final View getSelectedView() {
		return getChildAt(currentChildIndex);
	}

	/**
	 * Rebinds every page from the adapter, handing it the old page to reuse, and shows
	 * currentPosition.
	 */
	final void resetFocus() {
		View[] pages = new View[adapter.getCount()];
		for (int i = 0; i < pages.length; i++) {
			// Old child i is offered as the convertView for position i before all children are
			// removed, so the adapter can reuse it.
			pages[i] = adapter.getView(i, getChildAt(i), this);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < pages.length; i++) {
			// With preventRequestLayout true, adding the children triggers no layout per child;
			// the single requestLayout below covers them all.
			addViewInLayout(pages[i], i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		currentChildIndex = currentPosition;
		requestLayout();
	}

	/**
	 * Scrolls to a page, kept within the pages. A new page is selected at once, before the scroll
	 * ends.
	 */
	public final void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Animates from the current scroll to whichScreen * width. E.g. width 480, scroll 600 and
		// page 2 give a 960 - 600 = 360 px scroll.
		scroller.startScroll(getScrollX(), 0, whichScreen * getWidth() - getScrollX(), 0);
		invalidate();
		if (whichScreen != currentPosition) {
			currentPosition = whichScreen;
			currentChildIndex = whichScreen;
			if (tabController != null) {
				tabController.selectTab(whichScreen);
			}
			if (slideViewListener != null) {
				slideViewListener.onTabChanged();
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves the scroll one step and asks for another frame until the Scroller is
		// done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// While an animation runs, its position wins; otherwise the scroll snaps to the current
		// page, e.g. after a resize.
		if (scroller.isFinished()) {
			scrollTo(currentPosition * width, 0);
		}
	}

	/**
	 * Takes the touch from the pages once it moves further sideways than up or down, by more than
	 * the touch slop; vertical moves stay with the page's list.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			lastMotionY = event.getY();
			// A touch that lands mid-animation is claimed at once, so the user can catch a moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - lastMotionX);
			if (dx > touchSlop && dx > Math.abs(event.getY() - lastMotionY)) {
				dragging = true;
				lastMotionX = event.getX();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	/**
	 * The pages follow the finger. On release a fling faster than SNAP_VELOCITY moves one page
	 * that way; otherwise the page covering the middle of the view is shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves by the finger's travel since the last event, clamped to the first and last
			// page. E.g. 3 pages of 480 allow scrolls from 0 to 960.
			int scrollX = getScrollX() + (int) (lastMotionX - event.getX());
			lastMotionX = event.getX();
			scrollTo(Math.max(0, Math.min(scrollX, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Without a fling, the page whose span holds the view's centre is chosen. E.g. scroll
			// 700 and width 480 give (700 + 240) / 480 = 1.
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			// A positive velocity means the finger moved right, so the previous page.
			if (velocity > SNAP_VELOCITY) {
				page = currentPosition - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				page = currentPosition + 1;
			}
			// snapToScreen clamps page, so a fling past either end stays on the end page.
			snapToScreen(page);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
