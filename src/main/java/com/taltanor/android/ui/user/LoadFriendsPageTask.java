/*
 * Fetches one page of a user's friends in the background. It hands the page, its page index and
 * any error to FriendsListUI.onPageLoaded, both on success and on cancellation.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

public final class LoadFriendsPageTask extends AsyncTask {

    private FriendsListUI ui;

    private Exception error;

    private int pageIndex;

    public LoadFriendsPageTask(FriendsListUI ui) {
        this.ui = ui;
    }

    /**
     * params must hold four values in order: user id, list type, last id and page index. The page
     * size comes from the PAGENUM preference, or 30 if it is unset.
     */
    private PlaceList loadPage(Long... params) {
        long userId = params[0];
        int type = params[1].intValue();
        long lastId = params[2];
        // Stored in a field so the UI-thread callbacks can pass it back.
        pageIndex = params[3].intValue();
        PlaceList placeList = null;
        try {
            placeList = TaltanorApplication.api.getFriends(userId, type, lastId,
                    TaltanorApplication.preferences.getInt("PAGENUM", 30));
        } catch (Exception e) {
            error = e;
        }
        return placeList;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadPage((Long[]) params);
    }

    @Override
    protected void onCancelled() {
        // A cancelled task reports a null list; error is set only if the request had already
        // failed.
        if (ui != null) {
            ui.onPageLoaded(null, pageIndex, error);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        PlaceList placeList = (PlaceList) result;

        if (ui != null) {
            ui.onPageLoaded(placeList, pageIndex, error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (ui != null) {
            // The UI's stopLoading is called before the request starts.
            ui.stopLoading();
        }
    }

}
