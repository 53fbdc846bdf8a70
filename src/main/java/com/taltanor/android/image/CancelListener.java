/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package com.taltanor.android.image;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
