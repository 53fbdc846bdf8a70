/*
 * Keeps the left tab's images apart from the right tab's, and backgrounds apart from icons, so
 * each of the four can differ.
 */
package com.taltanor.android.ui.widget;

/**
 * Gives the drawable ids of a two-tab header. Each method takes 1 for the drawable of a selected
 * tab and 0 for that of an unselected one.
 */
public interface DrawableProvider {
	int getLeftBackground(int selected);

	int getLeftIcon(int selected);

	int getRightBackground(int selected);

	int getRightIcon(int selected);
}
