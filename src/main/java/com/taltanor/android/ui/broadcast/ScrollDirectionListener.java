/*
 * Turns height changes of a watched view into keyboard-direction messages, but only while the
 * input method is active. A change that arrives while needsRelayout is set just clears the flag
 * and sends nothing.
 */
package com.taltanor.android.ui.broadcast;

import android.os.Message;

import com.taltanor.android.ui.widget.OnHeightChangeListener;

final class ScrollDirectionListener implements OnHeightChangeListener {

	private DetailUI2 activity;

	ScrollDirectionListener(DetailUI2 activity) {
		this.activity = activity;
	}

	@Override
	public void onHeightChanged(int lastTop, int newTop) {
		if (activity.inputMethodManager.isActive()) {
			if (activity.needsRelayout) {
				activity.needsRelayout = false;
			} else {

				// 键盘方向：2 向下，1 向上
				int direction = lastTop < newTop ? 2 : 1;

				Message message = new Message();
				message.what = 1;
				message.arg1 = direction;
				activity.directionHandler.sendMessage(message);
			}
		}
	}

}
