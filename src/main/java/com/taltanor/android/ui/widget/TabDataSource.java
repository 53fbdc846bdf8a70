/*
 * One lookup by index serves both tab titles and the sort text.
 */
package com.taltanor.android.ui.widget;

/**
 * Gives the texts of a two-tab header: 0 and 1 are the tab titles, 2 is the sort text.
 */
public interface TabDataSource {
	String getTitle(int index);
}
