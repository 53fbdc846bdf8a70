/*
 * No position is passed; getSelectedItemPosition already holds the new page when this is called.
 */
package com.taltanor.android.ui.widget;

/**
 * Told when a SlideView shows its first page and each time the shown page changes.
 */
public interface SlideViewListener {
	void onTabChanged();
}
