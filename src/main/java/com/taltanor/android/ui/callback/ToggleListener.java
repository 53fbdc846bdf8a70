/*
 * Callback told the new on or off state after a toggle.
 */
package com.taltanor.android.ui.callback;

public interface ToggleListener {
	public void onToggled(boolean bool);
}
