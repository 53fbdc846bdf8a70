/*
 * The new text is not passed with the call.
 */
package com.taltanor.android.ui.widget;

/**
 * Told after every change of a SearchQueryInputView's text.
 */
public interface SearchQueryListener {
	void onSearch();
}
