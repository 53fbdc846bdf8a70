/*
 * Loads a user's details in the background and hands the result to a UserInfoListener on the UI
 * thread. The load goes by name when one was given and otherwise by the id passed to execute. The
 * error field carries an exception from the background call over to onPostExecute.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.UserInfoListener;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * Loads one user's info off the UI thread, then passes the result and any error to the listener on
 * the UI thread.
 */
public final class LoadUserInfoTask extends AsyncTask<Long, Void, UserInfo> {
    private UserInfoListener callback;
    private String userName;
    /**
     * Written on the background thread and read only in onPostExecute; it stays null after a
     * successful load.
     */
    private Exception error;

    public LoadUserInfoTask(UserInfoListener uiRef){
        this.callback = uiRef;
        // An empty name makes the load go by ID.
        userName = "";
    }
    
    /**
     * With a non-empty userName the load goes by name, and the id passed to execute is read but
     * not sent.
     */
    public LoadUserInfoTask(UserInfoListener uiRef, String userName){
        this.callback = uiRef;
        this.userName = userName;
    }
    
    private UserInfo loadUserInfo(Long ... params) {
        // Needs at least one non-null ID. Only the first one is used, and it is read before the
        // try below.
        long userId = params[0];
        UserInfo userInfo = null;
        try {
            // 没有用户名时按ID加载
            if(TextUtils.isEmpty(userName)){
                userInfo = TaltanorApplication.api.getUserInfo(userId);
            }else{
                userInfo = TaltanorApplication.api.getUserByName(userName);
            }
        } catch (Exception ex) {
            // On failure the info stays null, and the exception reaches the listener together with
            // it.
            error = ex;
        }
        return userInfo;
    }

    @Override
    protected final UserInfo doInBackground(final Long... params) {
        return loadUserInfo(params);
    }

    @Override
    protected final void onPostExecute(final UserInfo info) {
        // With no listener the result is dropped.
        if(callback != null){
            callback.onUserInfoLoaded(info,error);
        }
    }
}
