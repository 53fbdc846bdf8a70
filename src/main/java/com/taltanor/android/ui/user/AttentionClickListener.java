/*
 * Toggles whether the shown user is followed. Each click starts a fresh AttendTask on the owner's
 * userInfo with weight 1 to follow or 0 to unfollow, and first cancels any task still running.
 */
package com.taltanor.android.ui.user;

import android.view.View;

import com.taltanor.android.R;
import com.taltanor.wwwAPI.types.UserInfo;

final class AttentionClickListener implements View.OnClickListener {
    private UserInfoUI owner;

    AttentionClickListener(UserInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String attend;
        // attend holds the label for the current state: the attend text when not yet attended,
        // otherwise the cancel text. The branches below compare against the same two resources, so
        // exactly one of them runs.
        if (!(owner.attended)) {
            attend = owner.getString(R.string.attend);
        } else {
            attend = owner.getString(R.string.user_delattention);
        }
        String attendText = owner.getString(R.string.attend);
        String cancelAttendText = owner.getString(R.string.user_delattention);
        if (attend.equals(attendText)) {
            UserInfo userInfo = owner.userInfo;
            // Following sets weight 1 and clears the name tag before the request is sent.
            userInfo.setWeight(1);
            userInfo.setNameTag("");
            if (owner.attendRunning) {
                owner.attendTask.cancel(true);
            }
            owner.attendTask = new AttendTask(owner);
            owner.attendTask.execute(new UserInfo[]{userInfo});
        } else if (attend.equals(cancelAttendText)) {
            if (owner.attendRunning) {
                owner.attendTask.cancel(true);
            }
            UserInfo userInfo = owner.userInfo;
            // Unfollowing sets weight 0 and keeps the existing name tag.
            userInfo.setWeight(0);
            owner.attendTask = new AttendTask(owner);
            owner.attendTask.execute(new UserInfo[]{userInfo});
        }
    }

}
