/*
 * An EditText that keeps its context, an optional DetailCallback and an item list. Key presses go
 * to the default EditText handling, and selection changes walk the item list only when it has
 * entries.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditView extends EditText {
    private Context context;
    private DetailCallback listener;
    private List items;
    
    public EditView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView();
    }
    
    public EditView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initView();
    }
    
    /**
     * Both constructors call this, so items is never null after construction.
     */
    private void initView() {
        context = getContext();
        items = new ArrayList();
    }
    
    public final void setListener(final DetailCallback listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override  
    protected void onSelectionChanged(int selStart, int selEnd) {  
        // An empty list, or none at all, skips the loop.
        if(items != null && !items.isEmpty()){
            for(Object item : items){
            }
        }  
    }
}
