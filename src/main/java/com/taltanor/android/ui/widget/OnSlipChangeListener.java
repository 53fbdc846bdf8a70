/*
 * The argument is the switch's state after the move.
 */
package com.taltanor.android.ui.widget;

/**
 * Receives the state a MySlipSwitch is moved to by touch.
 */
public interface OnSlipChangeListener {
	void onSlipChanged(boolean checked);
}
