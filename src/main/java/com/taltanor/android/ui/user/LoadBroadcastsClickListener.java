package com.taltanor.android.ui.user;

import android.view.View;

final class LoadBroadcastsClickListener implements View.OnClickListener {
    
    private UserListItemView owner;

    LoadBroadcastsClickListener(UserListItemView owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // When owner.loaded is set, the earlier task is cancelled before a new one starts, keyed
        // by getRegisterTime(). Exceptions are only printed.
        try {
            if (owner.loaded) {
                owner.userInfoTask.cancel(true);
            }
            owner.userInfoTask = new UserInfoLoadTask(owner);
            owner.userInfoTask.execute(new Long[]{Long.valueOf(owner.userInfo
                    .getRegisterTime())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
