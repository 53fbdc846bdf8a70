package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.PageLoadListener;
import com.taltanor.wwwAPI.types.PlaceList;

public final class BroadcastPageTask extends AsyncTask
{
    private Exception error;
    private int pageType;
    private PageLoadListener listener;

    public BroadcastPageTask(PageLoadListener pageloadlistener)
    {
        listener = pageloadlistener;
    }

    /**
     * Arguments are user id, anchor id, page type and an optional page size. pageType is kept so
     * that both callbacks can echo it.
     */
    private PlaceList loadPage(Long al[])
    {
        PlaceList placelist = null;
        long l = al[0].longValue();
        long l1 = al[1].longValue();
        pageType = al[2].intValue();
        // The page size defaults to the PAGENUM preference, or 30 if it is unset.
        int i = TaltanorApplication.preferences.getInt("PAGENUM", 30);
        // an optional fourth argument overrides the configured page size
        if(al.length > 3)
            i = al[3].intValue();
        try
        {
            placelist = TaltanorApplication.api.getUserBroadcasts(l, l1, i);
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
        return loadPage((Long[])aobj);
    }

    @Override
    protected final void onCancelled()
    {
        // A cancelled load still reports, with a null list and any error caught so far.
        if(listener != null)
            listener.onPageLoaded(null, pageType, error);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        PlaceList placelist = (PlaceList)obj;
        if(listener != null)
            listener.onPageLoaded(placelist, pageType, error);
    }
}
