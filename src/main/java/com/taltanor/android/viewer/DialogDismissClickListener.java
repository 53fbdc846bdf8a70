/*
 * Click listener that dismisses its ImageViewerDialog; the dialog sets it on its root layout, so a
 * tap closes it.
 */
package com.taltanor.android.viewer;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

    private ImageViewerDialog dialog;

    DialogDismissClickListener(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

}
