/*
 * Loads a third-party user profile for the UI's userId and tabType in the background. The UI stays
 * in loading state from onPreExecute until onPostExecute hands over the result and any error.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.Style;

final class LoadThirdPartyUserInfoTask extends
        AsyncTask {
    
    private Exception error;

    private ThirdPartyUserInfoUI ui;
    
    LoadThirdPartyUserInfoTask(ThirdPartyUserInfoUI ui){
        this.ui = ui;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadUserInfo();
    }

    @Override
    protected void onPostExecute(Object result) {
        Style data = (Style) result;
        ui.setLoadingState(false);
        ui.onUserInfoLoaded(data, error);
    }
    
    @Override
    protected void onPreExecute() {
        ui.setLoadingState(true);
    }
    
    private Style loadUserInfo() {
        Style style = null;
        try {
            // On failure style stays null and error holds the exception; both go to
            // onUserInfoLoaded.
            style = TaltanorApplication.api.getThirdPartyUserInfo(ui.userId, ui.tabType);
        } catch (Exception e) {
            error = e;
        }
        return style;
    }

}
