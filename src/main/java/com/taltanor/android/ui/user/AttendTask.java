/*
 * Runs a per-user request off the UI thread and reports the outcome to an ActionResultListener.
 * The first UserInfo's weight picks the call: 0 calls approveFriend, 1 calls addFriend, and any
 * other value makes no request and returns null. onPostExecute turns the returned Toggle into a
 * success flag and an error, then passes both with the user id to the listener; a cancelled task
 * reports nothing.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.ui.callback.ActionResultListener;
import com.taltanor.wwwAPI.types.Toggle;
import com.taltanor.wwwAPI.types.UserInfo;

public final class AttendTask extends AsyncTask<UserInfo, Integer, Toggle> {
	private ActionResultListener callback;
	private Exception error;


	public AttendTask(ActionResultListener callback) {
		this.callback = callback;
	}

	@Override
	protected Toggle doInBackground(UserInfo... userInfo) {
		return this.attend(userInfo);
	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected void onPostExecute(Toggle result) {
		boolean succ = false;

		if (result != null) {

			// Both branches wrap the Toggle label in a MessageException, so whenever a Toggle came
			// back the listener gets a non-null error and only succ marks success.
			if (result.isEnabled()) {

				this.error = new MessageException(result.getLabel());
				succ = true;
			} else {

				this.error = new MessageException(result.getLabel());
			}
		}

		if (this.callback != null) {
			this.callback.onActionDone(userId, succ, this.error);
		}
	}

	private Toggle attend(UserInfo... userInfo) {
		final UserInfo info = userInfo[0];
		int status = info.getWeight();

		userId = info.getRegisterTime();

		Toggle result = null;
		try {
			if (status == 0) {

				result = TaltanorApplication.api.approveFriend(info.getRegisterTime());
			} else if (status == 1) {

				result = TaltanorApplication.api.addFriend(info.getRegisterTime(),
						info.getNameTag());
			}
		} catch (Exception ex) {
			this.error = ex;
		}
		return result;
	}

	/**
	 * Set during doInBackground and read in onPostExecute, which AsyncTask runs after it.
	 */
	private long userId;
}
