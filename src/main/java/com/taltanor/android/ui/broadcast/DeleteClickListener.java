/*
 * Drives delete mode for a broadcast's replies on DetailUI2 by changing its title button, adapter
 * mode, input controls and posting flag, and starting CommentDeleteTask with the ticked ids when
 * delete mode is left.
 */
package com.taltanor.android.ui.broadcast;

import android.view.View;

import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.widget.TitleBarHelper;

import java.util.Iterator;

/**
 * Toggles delete mode on the broadcast detail screen. deleteMode is true while delete mode is
 * on, and every click with replies present flips it.
 */
final class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(DetailUI2 detailUI2){
		this.detailUI = detailUI2;
	}
	private DetailUI2 detailUI;
	@Override
	public final void onClick(View v){
		if(detailUI.broadcast.getCommentCount()>0){ // 广播有回复的才能删除
			// Entering delete mode: the title button switches to the "done" text and the message
			// box and send button are disabled while rows can be ticked.
			if(!detailUI.deleteMode){
				TitleBarHelper.setRightButtonText(detailUI, detailUI.getString(R.string.deleteDone));
				detailUI.commentAdapter.setDeleteMode(true);
				detailUI.commentAdapter.notifyDataSetChanged();
				detailUI.messageEdit.setEnabled(false);
				detailUI.sendButton.setEnabled(false);
				detailUI.posting = false;
			}else{
				TitleBarHelper.setRightButtonText(detailUI, detailUI.getString(R.string.deleteNotification));
				// Builds a comma list from selectedIds in iterator order, e.g. ids 5 and 9 give
				// "5,9," and the substring then drops the trailing comma to send "5,9".
				StringBuilder builder = new StringBuilder();
				if(!detailUI.selectedIds.isEmpty()){
					Iterator iterator = detailUI.selectedIds.iterator();
					while(iterator.hasNext()){
						builder.append((Long) iterator.next() + ",");
					}
					detailUI.deleteTask = new CommentDeleteTask(detailUI);
			        detailUI.deleteTask.execute(new String[]{builder.toString().substring(0, builder.toString().length()-1)});
					detailUI.commentAdapter.setDeleteMode(false);
					detailUI.messageEdit.setEnabled(true);
					detailUI.sendButton.setEnabled(true);
					detailUI.posting = true;
				}else{
					// With nothing ticked, delete mode is left without a request and the input
					// controls are re-enabled.
					NotificationsUtil.showToast(detailUI, "请勾选要删除的回复");
					detailUI.commentAdapter.setDeleteMode(false);
					detailUI.messageEdit.setEnabled(true);
					detailUI.sendButton.setEnabled(true);
					detailUI.posting = false;
					detailUI.commentAdapter.notifyDataSetChanged();
				}
			}
        	// Flipped after either branch, so the next click takes the other path.
        	detailUI.deleteMode = !detailUI.deleteMode;
		}else{
			NotificationsUtil.showToast(detailUI, detailUI.getResources().getString(R.string.nocomment_delete));
		}
	}
}
