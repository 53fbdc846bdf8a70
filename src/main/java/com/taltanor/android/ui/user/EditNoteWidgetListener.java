/*
 * Holds an EditUserNoteUI reference as a DetailCallback and adds no methods of its own.
 */
package com.taltanor.android.ui.user;

import com.taltanor.android.ui.widget.DetailCallback;

final class EditNoteWidgetListener implements DetailCallback {
    
    @SuppressWarnings("unused")
    private EditUserNoteUI owner;

    EditNoteWidgetListener(EditUserNoteUI owner){
        this.owner =  owner;
    }

}
