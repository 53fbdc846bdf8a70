/*
 * Deletes one broadcast off the main thread. On the main thread it then gives the listener a
 * success flag and an error, which is either built from the reply's label or is the exception that
 * was caught.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.android.ui.callback.DeleteResultListener;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Sends the delete request for the broadcast id in the first argument and passes the outcome to
 * the listener.
 */
public final class BroadcastDeleteTask extends AsyncTask
{

    private Exception error;
    private DeleteResultListener listener;

    public BroadcastDeleteTask(DeleteResultListener deleteresultlistener)
    {
        listener = deleteresultlistener;
    }

    /**
     * This runs on the background thread. If the call throws, the exception is kept in error for
     * onPostExecute and the result stays null.
     */
    private Toggle deleteBroadcast(Long al[])
    {
        Toggle toggle = null;
        long l = al[0].longValue();
        try
        {
            toggle = TaltanorApplication.api.deleteBroadcast(l);
        }
        catch(Exception exception)
        {
            error = exception;
        }
        return toggle;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The argument array must itself be a Long[], as with execute(new Long[]{id}), or this
        // cast throws.
        return deleteBroadcast((Long[])aobj);
    }

    /**
     * A cancelled task never calls the listener.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // For example, an enabled reply labelled L gives (true, MessageException L), and a
        // disabled one gives (false, MessageException L). A null reply after exception e gives
        // (false, e), and a null reply with no exception gives (false, null).
        Toggle toggle = (Toggle)obj;
        boolean flag = false;
        // A non-null reply always becomes a MessageException with its label. The flag is true only
        // for an enabled reply, and a null reply passes on any caught exception.
        if(toggle != null)
            if(toggle.isEnabled())
            {
                error = new MessageException(toggle.getLabel());
                flag = true;
            } else
            {
                error = new MessageException(toggle.getLabel());
            }
        if(listener != null)
            listener.onDeleteResult(flag, error);
    }
}
