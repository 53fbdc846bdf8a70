package com.taltanor.android.error;

/**
 * Exception whose message is shown to the user as a toast.
 */
public final class MessageException extends Exception {

    /**
     * The message must be non-null, because showErrorToast calls equals on it.
     */
    public MessageException(String msg) {
        super(msg);
    }

}
