/*
 * Callbacks through which FaceClickHelper shows or hides the face bar and the input.
 */
package com.taltanor.android.ui;

public interface FaceCallback {

	void setFaceBarVisible(boolean visible);
	boolean setInputVisible(boolean visible);
	void hideInput();
	void showInput();

}
