/*
 * Opens an image viewer dialog for a picture tapped in a BroadcastListAdapter row. One listener
 * serves both image views of the row's UserItemViewHolder and tells them apart by identity, so it
 * must be set on those exact views. Taps on any other view do nothing.
 */
package com.taltanor.android.ui.user;

import android.view.View;

import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.wwwAPI.types.Detail;

final class PictureClickListener implements View.OnClickListener {

    private BroadcastListAdapter host;

    private UserItemViewHolder views;

    private Detail info;

    public PictureClickListener(BroadcastListAdapter adapter,
            UserItemViewHolder holder, Detail info) {
        host = adapter;
        views = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The picture view opens the image from info.getType() and the retweet picture the one from
        // info.getNote(). Empty strings open nothing. Both values must be non-null, as equals is
        // called on them.
        if (v == views.pictureView) {
            if (!info.getType().equals("")) {
                // Each viewer uses the adapter's context and closes on a touch outside it; a new
                // dialog is made on every tap.
                ImageViewerDialog viewer = new ImageViewerDialog(host.context,
                        info.getType(), 2);
                viewer.setCanceledOnTouchOutside(true);
                viewer.show();
            }
        } else if (v == views.retweetPictureView) {
            if (!info.getNote().equals("")) {
                ImageViewerDialog viewer = new ImageViewerDialog(host.context,
                        info.getNote(), 2);
                viewer.setCanceledOnTouchOutside(true);
                viewer.show();
            }
        }
    }

}
