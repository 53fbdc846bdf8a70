/*
 * Sends a letter off the main thread, using the user id, text and picture path given at
 * construction. It then hands the result to the listener on the main thread. The execute arguments
 * are never read.
 */
package com.taltanor.android.ui.letter;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.LetterListener;
import com.taltanor.wwwAPI.types.Letter;

/**
 * Sends a letter with an optional picture to one user. The listener gets the sent letter, or null
 * when sending failed.
 */
public final class SendLetterTask extends AsyncTask {
	private LetterListener listener;
	private long uid;
	private String content;
	private String picPath;

	public SendLetterTask(LetterListener listener, long uid, String content, String picPath) {
		this.listener = listener;
		this.uid = uid;
		this.content = content;
		this.picPath = picPath;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Letter letter = null;
		try {
			letter = TaltanorApplication.api.sendLetter(uid, content, picPath);
		} catch (Exception e) {
		}
		// Any exception is discarded, so a failed send reaches the listener only as a null letter.
		return letter;
	}

	/**
	 * There is no onCancelled override, so a cancelled task never calls the listener.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		if (listener != null) {
			listener.onLetterSent((Letter) result);
		}
	}
}
