package com.taltanor.android.ui.widget;

/**
 * The listener an EditView holds. EditView calls nothing on it.
 */
public interface DetailCallback {
}
