/*
 * Calls the input view's notifyQueryListener after each applied text change; the before and during
 * callbacks do nothing, so each edit produces one notification.
 */
package com.taltanor.android.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    private SearchQueryInputView inputView;

    SearchTextWatcher(SearchQueryInputView inputview) {
        inputView = inputview;
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {}

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    public final void afterTextChanged(Editable editable) {
        inputView.notifyQueryListener();
    }
}
