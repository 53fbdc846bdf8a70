package com.taltanor.android.ui.widget;

/**
 * An interface whose implementation provides x, y offsets as int when
 * requested.
 *
 */
public interface IntOffsetProvider {

    /**
     * Returns the left offset of a View.
     *
     * @param width of the View
     * @return left offset
     */
	int getLeftOffset(int width);

    /**
     * Returns the right offset of a View.
     *
     * @param width of the View
     * @return right offset
     */
	int getRightOffset(int width);

    /**
     * Returns the top offset of a View.
     *
     * @param height of the View
     * @return top offset
     */
	int getTopOffset(int height);

    /**
     * Returns the bottom offset of a View.
     *
     * @param height of the View
     * @return bottom offset
     */
	int getBottomOffset(int height);
}
