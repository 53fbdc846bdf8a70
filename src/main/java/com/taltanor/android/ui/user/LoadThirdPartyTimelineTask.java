/*
 * Fetches a third-party user's place list in the background and hands it to the
 * ThirdPartyUserInfoUI that started it. onPreExecute and onPostExecute switch the owner's loading
 * state on and off around the fetch. The result reaches onListLoaded together with any error
 * caught in the background step.
 */
package com.taltanor.android.ui.user;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Loads the owner's third-party place list for its userId and tabType off the UI thread.
 */
final class LoadThirdPartyTimelineTask extends AsyncTask<Object, Void, PlaceList> {
    private ThirdPartyUserInfoUI owner;
    private Exception error;
    
    LoadThirdPartyTimelineTask(ThirdPartyUserInfoUI owner){
        this.owner = owner;
    }
    
    private PlaceList fetchTimeline() {
        PlaceList placeList = null;
        try {
            // userId and tabType are read from the owner on the background thread, at the moment
            // the task runs, not when the task was made.
            placeList = TaltanorApplication.api.getThirdPartyTimeline(owner.userId, owner.tabType);
        } catch (Exception ex) {
            // On failure the list stays null, and both reach onListLoaded together.
            error = ex;
        }
        return placeList;
    }

    @Override
    protected final PlaceList doInBackground(final Object... par) {
        return fetchTimeline();
    }

    @Override
    protected final void onPostExecute(final PlaceList placeList) {
        // Loading state is cleared before the result is delivered, whether the load failed or not.
        owner.setLoadingState(false);
        owner.onListLoaded(placeList,error);
    }

    @Override
    protected final void onPreExecute() {
        owner.setLoadingState(true);
    }
}
