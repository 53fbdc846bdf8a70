package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.Letter;

/**
 * Receives each incoming letter; there is no error parameter here.
 */
public interface LetterListener {
	public void onLetterReceived(Letter letter);
}
