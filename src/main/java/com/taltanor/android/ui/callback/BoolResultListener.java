/*
 * Callback delivering a boolean result together with any exception raised.
 */
package com.taltanor.android.ui.callback;

public interface BoolResultListener {
	public void onBoolResult(boolean bool, Exception ex);
}
