/*
 * An image button whose icon shows a search type. At construction it attaches a click listener
 * built with this button and shows the type held in SearchUI.searchType.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.taltanor.android.R;
import com.taltanor.android.ui.search.SearchUI;

public class SelectSearchTypeButton extends ImageButton {
    /**
     * An optional listener, set through setTypeListener and readable within the package.
     */
    SearchTypeListener typeListener;
    
    public SelectSearchTypeButton(Context context, AttributeSet attrs){
        super(context,attrs);
        initButton();
    }
    
    public SelectSearchTypeButton(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initButton();
    }
    
    private void initButton() {
        setOnClickListener(new SearchTypeClickListener(this));
        setSearchType(SearchUI.searchType);
    }
    
    /**
     * Type 1 shows the user icon and type 2 the shuoshuo icon. Any other value, including 0 or a
     * negative number, falls to the place icon.
     */
    public final void setSearchType(final int type) {
        switch (type) {
            case 1:
                setImageResource(R.drawable.search_user);
                break;
            case 2:
                setImageResource(R.drawable.search_shuoshuo);
                break;
            default:
                setImageResource(R.drawable.search_place);
                break;
        }
    }
    
    public final void setTypeListener(final SearchTypeListener typeListener) {
        this.typeListener = typeListener;
    }
}
