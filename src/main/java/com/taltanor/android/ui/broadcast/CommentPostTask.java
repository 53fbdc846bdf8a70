/*
 * Posts a comment or a reply off the main thread, using the text given at construction, and
 * reports the created Comment and any error to the listener. Mode 2 in the arguments selects
 * replyToComment, and any other mode selects replyBroadcast. The listener is called from
 * onPostExecute, or from onCancelled with a null comment.
 */
package com.taltanor.android.ui.broadcast;

import android.os.AsyncTask;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.ui.callback.CommentPostListener;
import com.taltanor.wwwAPI.types.Comment;

public final class CommentPostTask extends AsyncTask
{

    private Exception error;
    private CommentPostListener listener;
    private String text;

    public CommentPostTask(CommentPostListener commentpostlistener, String s)
    {
        listener = commentpostlistener;
        text = s;
    }

    /**
     * Arguments are the target id and a mode. Mode 2 sends a reply and any other value posts a new
     * comment. The text comes from the constructor.
     */
    private Comment postComment(Long al[])
    {
        Comment comment = null;
        long l = al[0].longValue();
        int i = al[1].intValue();
        try
        {
            // For example, arguments {7, 2} reply to comment 7, while {7, 1} call replyBroadcast
            // with id 7.
            if(i == 2)
                comment = TaltanorApplication.api.replyToComment(l, text);
            else
                comment = TaltanorApplication.api.replyBroadcast(l, text);
        }
        catch(Exception exception)
        {
            error = exception;
        }
        return comment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The argument array must itself be a Long[] holding at least the id and the mode, or the
        // cast or the indexing throws.
        return postComment((Long[])aobj);
    }

    @Override
    protected final void onCancelled()
    {
        // On cancellation, the listener gets a null comment with any error caught so far.
        if(listener != null)
            listener.onCommentPosted(null, error);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // A failed post gives a null comment together with the caught error.
        Comment comment = (Comment)obj;
        if(listener != null)
            listener.onCommentPosted(comment, error);
    }
}
