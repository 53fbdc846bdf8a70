/*
 * Both heights are given, so a receiver can compare them to tell shrinking from growing.
 */
package com.taltanor.android.ui.widget;

/**
 * Receives the height changes of a ChattingListView, e.g. when the soft keyboard opens.
 */
public interface OnHeightChangeListener {
	void onHeightChanged(int newHeight, int oldHeight);
}
