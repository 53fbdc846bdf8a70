package com.taltanor.android.ui.widget;

/**
 * The LoadMoreListener of the broadcast detail and comment lists, under the name those screens
 * give it.
 */
public interface RefreshCallback extends LoadMoreListener {
}
