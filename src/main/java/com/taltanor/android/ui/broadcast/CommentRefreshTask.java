/*
 * Runs one comment page request for DetailUI2 and keeps the owner's loading state in step with it.
 * onPreExecute sets setLoadingState and loadingComments. The background step fetches the page.
 * onPostExecute clears both flags before it hands over the page, its type and any error.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Loads a page of comments for the owner's broadcast and marks the owner as loading while the task
 * runs.
 */
final class CommentRefreshTask extends AsyncTask
{

    private Exception error;
    private int pageType;
    private DetailUI2 owner;

    CommentRefreshTask(DetailUI2 detailui2)
    {
        owner = detailui2;
    }

    /**
     * Arguments are the anchor id and page type. The page size comes from PAGENUM, defaulting to
     * 30.
     */
    private PlaceList loadPage(Long al[])
    {
        PlaceList placelist = null;
        long l = al[0].longValue();
        // Stored on the background thread and read in onPostExecute, which AsyncTask runs after
        // this returns, so the owner gets back the page type it asked for.
        pageType = al[1].intValue();
        try
        {
            placelist = TaltanorApplication.api.getComments(owner.broadcastId, l, TaltanorApplication.preferences.getInt("PAGENUM", 30), pageType);
        }
        catch(Exception exception)
        {
            error = exception;
        }
        return placelist;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The argument array must itself be a Long[] holding the anchor id and the page type.
        return loadPage((Long[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        PlaceList placelist = (PlaceList)obj;
        // The loading flags are cleared before the callback, so onCommentsLoaded sees the owner
        // idle.
        owner.setLoadingState(false);
        owner.loadingComments = false;
        owner.onCommentsLoaded(placelist, pageType, error);
    }

    @Override
    protected final void onPreExecute()
    {
        // Both flags are set on the main thread before the background step starts. Only
        // onPostExecute clears them.
        owner.setLoadingState(true);
        owner.loadingComments = true;
    }
}
