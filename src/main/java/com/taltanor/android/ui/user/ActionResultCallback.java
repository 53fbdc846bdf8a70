/*
 * Callback that receives the user id an action ran for, plus the exception it produced or null.
 */
package com.taltanor.android.ui.user;

public interface ActionResultCallback {
	public void onActionResult(long userId, Exception error);
}
