/*
 * Callback reporting whether an action on the item with the given id succeeded.
 */
package com.taltanor.android.ui.callback;

public interface ActionResultListener {
	public abstract void onActionDone(long id, boolean success, Exception ex);
}
