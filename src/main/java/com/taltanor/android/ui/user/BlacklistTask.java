/*
 * Blacklists a user on a worker thread using UserInfoUI.blacklistAddType. On success it then marks
 * UserInfoUI's blacklist layout.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;

/**
 * Adds the profile's user (params[0]) to the blacklist off the UI thread.
 */
final class BlacklistTask extends AsyncTask<Long, Void, Exception> {

    private UserInfoUI owner;

    BlacklistTask(UserInfoUI owner) {
        this.owner = owner;
    }

    @Override
    protected Exception doInBackground(Long... params) {
        try {
            TaltanorApplication.api.setBlacklist(params[0], UserInfoUI.blacklistAddType);
        } catch (Exception e) {
            // The exception is returned instead of thrown, so onPostExecute receives it on the UI
            // thread, and null means success.
            return e;
        }
        return null;
    }

    /**
     * The layout is marked and disabled only if the call returned without throwing; failures are
     * just printed.
     */
    @Override
    protected void onPostExecute(Exception error) {
        if (error == null) {
            owner.blacklistLayout.setBackgroundResource(R.drawable.black_enabled);
            owner.blacklistLayout.setClickable(false);
        } else {
            error.printStackTrace();
        }
    }

}
