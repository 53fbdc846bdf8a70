package com.taltanor.android.ui.user;

import android.content.DialogInterface;

final class BlacklistConfirmListener implements DialogInterface.OnClickListener {
    
    private UserInfoUI owner;

    BlacklistConfirmListener(UserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The call runs in BlacklistTask, which marks and disables the layout once it succeeded.
        new BlacklistTask(owner).execute(new Long[]{owner.userInfo.getRegisterTime()});
    }
    
}
