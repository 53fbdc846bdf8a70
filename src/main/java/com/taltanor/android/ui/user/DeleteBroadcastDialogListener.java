/*
 * Handles the choice dialog for a broadcast in the owner's list. Choice 0 starts a
 * BroadcastDeleteTask for that item and removes the item from the adapter at once.
 */
package com.taltanor.android.ui.user;

import android.content.DialogInterface;

import com.taltanor.android.ui.broadcast.BroadcastDeleteTask;
import com.taltanor.wwwAPI.types.Broadcast;

final class DeleteBroadcastDialogListener implements DialogInterface.OnClickListener {
    
    private MyInfoUI owner;
    private final int position;
    
    DeleteBroadcastDialogListener(MyInfoUI owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            // The adapter index is position minus one, so position 3 deletes items.get(2).
            Broadcast shuoshuo = (Broadcast) owner.adapter.items
                    .get(position - 1);
            owner.deleteTask = new BroadcastDeleteTask(
                    owner);
            owner.deleteTask
                    .execute(new Long[]{Long.valueOf(shuoshuo.getId())});
            // Removal happens right after the task starts, without waiting for its result.
            owner.adapter.items.remove(position - 1);
            owner.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
        // The dialog is dismissed for every choice, including ones that do nothing.
        dialog.dismiss();
    }

}
