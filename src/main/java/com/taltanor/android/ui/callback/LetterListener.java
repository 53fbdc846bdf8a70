package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.Letter;

/**
 * Receives the letter just sent, or null when sending failed; there is no error parameter here.
 */
public interface LetterListener {
	public void onLetterSent(Letter letter);
}
