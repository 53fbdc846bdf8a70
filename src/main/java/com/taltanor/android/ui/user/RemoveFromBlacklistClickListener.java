/*
 * Click listener on a UserListItemView that starts a RemoveFromBlacklistTask for the row's user,
 * with the view itself as the task's result listener.
 */
package com.taltanor.android.ui.user;

import android.view.View;

final class RemoveFromBlacklistClickListener implements View.OnClickListener {
    
    private UserListItemView owner;

    RemoveFromBlacklistClickListener(UserListItemView owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // When owner.loaded is set, the earlier task is cancelled before a new one starts, keyed
        // by getRegisterTime(). Exceptions are only printed.
        try {
            if (owner.loaded) {
                owner.removeTask.cancel(true);
            }
            // The new task is stored on the owner so that a later click can cancel it while loaded
            // is set.
            owner.removeTask = new RemoveFromBlacklistTask(owner);
            owner.removeTask.execute(new Long[]{Long.valueOf(owner.userInfo
                    .getRegisterTime())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
