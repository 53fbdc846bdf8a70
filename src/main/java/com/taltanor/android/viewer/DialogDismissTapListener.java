package com.taltanor.android.viewer;

import android.view.View;

/**
 * Dismisses the given dialog on any click; used by the two-argument viewer constructor.
 */
final class DialogDismissTapListener implements View.OnClickListener {

    private ImageViewerDialog dialog;

    DialogDismissTapListener(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

}
