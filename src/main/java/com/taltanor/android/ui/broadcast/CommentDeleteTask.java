/*
 * Deletes an item by its string id off the main thread. It then gives DetailUI2 a success flag and
 * an error, which is either a MessageException with the reply's label or the exception caught when
 * no reply came back.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.error.MessageException;
import com.taltanor.wwwAPI.types.Toggle;

/**
 * Sends the delete request for the string in the first argument and reports the outcome to the
 * owner, if it is set.
 */
public final class CommentDeleteTask extends AsyncTask
{

    private Exception error;
    private DetailUI2 owner;

    public CommentDeleteTask(DetailUI2 detailui)
    {
        owner = detailui;
    }

    /**
     * If the call throws, the exception is kept in error and the result stays null.
     */
    private Toggle deleteComments(String as[])
    {
        Toggle toggle = null;
        try
        {
            toggle = TaltanorApplication.api.deleteItem(as[0]);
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
        // The argument array must itself be a String[], as with execute(new String[]{id}), or this
        // cast throws.
        return deleteComments((String[])aobj);
    }

    /**
     * A cancelled task does not call onBatchDeleted.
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
        // (false, e).
        Toggle toggle = (Toggle)obj;
        boolean flag = false;
        // A non-null reply always becomes a MessageException carrying its label, and only an
        // enabled reply sets the flag. A null reply passes on any caught exception.
        if(toggle != null)
            if(toggle.isEnabled())
            {
                error = new MessageException(toggle.getLabel());
                flag = true;
            } else
            {
                error = new MessageException(toggle.getLabel());
            }
        if(owner != null)
            owner.onBatchDeleted(flag, error);
    }
}
