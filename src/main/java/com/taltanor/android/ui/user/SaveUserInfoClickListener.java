/*
 * Starts saving the edited profile with a new EditUserInfoTask, cancelling a pending one first.
 */
package com.taltanor.android.ui.user;

import android.view.View;
import android.widget.Toast;

import com.taltanor.android.R;

final class SaveUserInfoClickListener implements View.OnClickListener {
    
    private EditUserInfoUI owner;

    SaveUserInfoClickListener(EditUserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Until owner.initialized is true, no save runs, and a short toast shows the
        // user_name_already_exists string instead.
        if (owner.initialized) {
            if (owner.pending) {
                owner.saveTask.cancel(true);
            }
            owner.saveTask = new EditUserInfoTask(owner);
            owner.saveTask.execute(new Void[0]);
        } else {
            Toast.makeText(owner.getApplicationContext(), owner.getString(R.string.user_name_already_exists),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
}
