/*
 * Logs in off the main thread and routes the user onward. onPreExecute shows the login dialog, and
 * doInBackground prepares the application and calls the login API with the email and password
 * passed as a String array. onPostExecute either stores the user, starts the service and opens the
 * main tabs or the guide, or shows the saved error. The dialog is dismissed after success, failure
 * and cancellation.
 */
package com.taltanor.android.ui.login;

import android.content.Intent;
import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.MainTabActivity;
import com.taltanor.wwwAPI.error.ApiException;
import com.taltanor.wwwAPI.types.UserInfo;

import java.io.IOException;

public final class LoginTask extends AsyncTask {
    private Exception error;
    private LoginUI ui;

    public LoginTask(LoginUI ui) {
        this.ui = ui;
    }

    /**
     * Returns null on any failure and leaves the cause in error for onPostExecute; params[0] is
     * the email and params[1] the password.
     */
    private UserInfo login(String... params) {
        String email = params[0];
        String password = params[1];
        try {
            ((TaltanorApplication) this.ui.getApplicationContext()).prepareLogin();
            return TaltanorApplication.api.login(email, password);
        } catch (Exception e) {
            // 网络错误原样上报，其它错误统一报登录失败
            if (e instanceof IOException) {
                this.error = e;
            } else {
                this.error = new ApiException("login_failed");
            }
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The cast holds because execute receives a String array, which Java passes on as the
        // varargs array itself.
        return login((String[]) params);
    }

    @Override
    protected final void onCancelled() {
        this.ui.dismissLoginDialog();
    }

    @Override
    protected final void onPostExecute(Object o) {
        UserInfo result = (UserInfo) o;
        if (result != null) {
            TaltanorApplication.currentUser = result;
            //userInfo写数据库
            DatabaseManager.insertUserInfo(result);
            // Offline mode turns on when the follow state is 2 and off for any other value.
            TextHelper.setOfflineMode(TaltanorApplication.currentUser.getFollowState() == 2);
            //启动服务
            TaltanorService.start();
            // ISGUIDE set to true goes straight to the main tabs; false or missing opens the guide
            // first.
            if (TaltanorApplication.preferences.getBoolean("ISGUIDE", false)) {
                Intent intent = new Intent(this.ui.getApplicationContext(),
                        MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.ui.startActivity(intent);
            } else {
                Intent intent = new Intent(this.ui, GuideUI.class);
                this.ui.startActivity(intent);
            }

            this.ui.finish();
        } else {
            NotificationsUtil.showErrorToast(this.ui, this.error);
        }
        this.ui.dismissLoginDialog();
    }

    @Override
    protected final void onPreExecute() {
        this.ui.showLoginDialog();
    }
}
