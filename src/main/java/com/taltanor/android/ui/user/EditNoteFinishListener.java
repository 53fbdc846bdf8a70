/*
 * Click handler that closes the owning note editor by calling finish on it.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class EditNoteFinishListener implements View.OnClickListener {
    
    private EditUserNoteUI owner;

    EditNoteFinishListener(EditUserNoteUI owner){
        this.owner =  owner;
    }

    @Override
    public void onClick(View xiaolu_back) {
     owner.finish();        
    }
    
}
