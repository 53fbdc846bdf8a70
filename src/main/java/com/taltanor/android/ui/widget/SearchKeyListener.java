/*
 * Handles confirm keys for a SearchQueryInputView: key-down of the D-pad centre or Enter calls its
 * notifyClearCallback and consumes the event.
 */
package com.taltanor.android.ui.widget;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements android.view.View.OnKeyListener {
    private SearchQueryInputView inputView;

    SearchKeyListener(SearchQueryInputView inputview) {
        inputView = inputview;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        if (keyevent != null) {
            switch (keyevent.getAction()) {
            default:
                break;

            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    inputView.notifyClearCallback();
                    return true;

                default:
                    return false;
                }

            // Key-up, other actions, other keys and a null event all return false, so the view's
            // default handling still runs.
            case KeyEvent.ACTION_UP:
                break;
            }
        }
        return false;
    }
}
