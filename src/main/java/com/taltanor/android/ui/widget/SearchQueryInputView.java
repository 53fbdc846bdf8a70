/*
 * An EditText that installs its own text watcher and key listener at construction.
 * notifyQueryListener calls onSearch on the query listener, and getQueryText returns the text with
 * surrounding whitespace trimmed. The query and clear callbacks are optional, and notifying either
 * with none set does nothing.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class SearchQueryInputView extends EditText {
    private TextWatcher textWatcher;
    private View.OnKeyListener keyListener;
    
    SearchQueryListener queryListener;
    
    ClearCallback clearCallback;
    
    public SearchQueryInputView(Context context, AttributeSet attrs){
        super(context,attrs);
        initListeners();
    }
    
    public SearchQueryInputView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initListeners();
    }
    
    /**
     * Both constructors call this, so each instance gets one watcher and one key listener, each
     * built with this view.
     */
    private void initListeners() {
        textWatcher = new SearchTextWatcher(this);
        keyListener = new SearchKeyListener(this);
        
        setOnKeyListener(keyListener);
        addTextChangedListener(textWatcher);
    }
    
    final void notifyQueryListener() {
        if(queryListener != null){
            SearchQueryListener listener = queryListener;
            getQueryText();
            listener.onSearch();
        }
    }
    
    /**
     * Trims leading and trailing whitespace, so input of only spaces gives an empty string.
     */
    final String getQueryText() {
        return getText().toString().trim();
    }
    
    final void notifyClearCallback() {
        if(clearCallback != null){
            getQueryText();
        }
    }
    
    public final void setQueryListener(final SearchQueryListener queryListener) {
        this.queryListener = queryListener;
    }
}
