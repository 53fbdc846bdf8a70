/*
 * Argument-free callback signalling that an event has happened.
 */
package com.taltanor.android.ui.callback;

public interface TriggerListener {
	public void onTriggered();
}
