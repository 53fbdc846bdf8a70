package com.taltanor.android.ui.widget;

/**
 * The clear callback a SearchQueryInputView holds. Nothing is called on it.
 */
public interface ClearCallback {
}
