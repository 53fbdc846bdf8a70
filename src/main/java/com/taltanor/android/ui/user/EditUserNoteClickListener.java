/*
 * Handles a click by giving the note editor a temporary image file if it has none yet, then
 * opening its photo dialog.
 */
package com.taltanor.android.ui.user;

import android.view.View;

import com.taltanor.android.image.ImageFiles;

final class EditUserNoteClickListener implements View.OnClickListener {
    private EditUserNoteUI editUI;
    
    EditUserNoteClickListener(EditUserNoteUI editUI) {
        this.editUI = editUI;
    }
    
    @Override
    public final void onClick(View v) {
        if(editUI.photoFile == null) {
            editUI.photoFile = ImageFiles.createTempImageFile();
        }
        editUI.showPhotoDialog();
    }
}
