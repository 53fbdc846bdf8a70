/*
 * Handles the avatar source choice. Item 0 takes a photo through the owner, item 1 opens the
 * system image picker, and other indexes do nothing.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AvatarSourceDialogListener implements DialogInterface.OnClickListener {

    private EditUserInfoUI owner;

    AvatarSourceDialogListener(EditUserInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The picked image returns to the owner's onActivityResult with request code 100.
            owner.startActivityForResult(new Intent(Intent.ACTION_PICK, uri),
                    100);
        } else if (which == 0) {
           owner.takePhoto();
        }
    }

}
