/*
 * Callback for a delete attempt; DetailUI2 shows a toast with the outcome, then closes.
 */
package com.taltanor.android.ui.callback;

public interface DeleteResultListener {
	public abstract void onDeleteResult(boolean bool, Exception ex);
}
