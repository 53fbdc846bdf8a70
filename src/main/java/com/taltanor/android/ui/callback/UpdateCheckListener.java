/*
 * Single-method callback interface that is called when an update check finishes.
 */
package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.VersionInfo;

/**
 * Called when an update check ends; info is the newer version, or null when there is none.
 */
public interface UpdateCheckListener {
	public void onUpdateChecked(VersionInfo info);
}
