package com.taltanor.android.ui;

public interface FaceCallback {

	void setFaceBarVisible(boolean visible);
	boolean setFaceButtonState(boolean pressed);
	void hideInput();
	void showInput();

}
