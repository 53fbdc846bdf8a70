/*
 * Runs the letter-dialog API call off the UI thread and hands the result to
 * LetterChattingListUI.onLettersLoaded with operation 0, which replaces or prepends rows.
 */
package com.taltanor.android.ui.letter;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.types.PlaceList;

/**
 * Fetches one page of letters. The params are uid and then refId. The page size comes from the
 * "PAGENUM" preference and defaults to 30.
 */
public final class LetterLoadTask extends AsyncTask
{
    private LetterChattingListUI activity;
    private Exception error;

    public LetterLoadTask(LetterChattingListUI activity)
    {
        this.activity = activity;
    }
    /**
     * Any exception is stored in error and null is returned, so onPostExecute passes a null list
     * with the error, giving a toast and a restored header.
     */
    private PlaceList loadLetters(Long... values) {
        PlaceList letters = null;
        long uid = values[0];
        long refId = values[1];
        try {
            letters = TaltanorApplication.api.getLetterDialog(uid, refId, TaltanorApplication.preferences.getInt("PAGENUM", 30));
        } catch (Exception ex) {
            this.error = ex;
        }
        return letters;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadLetters((Long[])params);
    }

    /**
     * A cancelled load still reports, with a null list, so the list header is restored.
     */
    @Override
    protected final void onCancelled() {
        if (this.activity != null) {
        	this.activity.onLettersLoaded(null, 0, this.error);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        PlaceList letters = (PlaceList)result;
        if (this.activity != null) {
        	this.activity.onLettersLoaded(letters, 0, this.error);
        }
    }
}
