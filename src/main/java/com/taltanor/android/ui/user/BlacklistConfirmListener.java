package com.taltanor.android.ui.user;

import android.content.DialogInterface;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;

final class BlacklistConfirmListener implements DialogInterface.OnClickListener {
    
    private UserInfoUI owner;

    BlacklistConfirmListener(UserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The call is made synchronously in the click handler. The layout is marked and disabled
        // only if it returns without throwing; failures are just printed.
        try {
            TaltanorApplication.api.getProfileOf(owner.userInfo.getRegisterTime(), UserInfoUI.sequenceCode);
            owner.blacklistLayout.setBackgroundResource(R.drawable.black_enabled);
            owner.blacklistLayout.setClickable(false);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
