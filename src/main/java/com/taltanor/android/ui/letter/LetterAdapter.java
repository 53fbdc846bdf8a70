/*
 * Adapts a chat's letters to LetterItemView rows and tracks the id of the top row, which
 * RefreshListener sends as the reference id when fetching the next page. Incoming lists are
 * reversed in place before use, both when replacing all rows and when prepending.
 */
package com.taltanor.android.ui.letter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.Collections;

public final class LetterAdapter extends ItemListAdapter {
    private String avatar;
    /**
     * Id of row 0 after the last non-empty setItems2 or prependLetters call; 0 until one happens.
     */
    private long lastLetterId;
    private int sex;

    public LetterAdapter(Context context) {
        super(context);
    }

    public final long getLastLetterId() {
        return lastLetterId;
    }

    public final void setSex(int sex) {
    	this.sex = sex;
    }

    @Override
    public final void setItems2(PlaceList items) {
    	Collections.reverse(items);
        super.setItems2(items);
        if ((items != null) && (items.size() > 0)) {
        	Letter letter = (Letter)this.items.get(0);
            lastLetterId = letter.getId();
        }
    }

    public final void setAvatar(String avatar) {
    	this.avatar = avatar;
    }

    /**
     * Example: rows [c, d] and incoming [b, a] become [a, b] after the reverse, then [a, b, c, d];
     * lastLetterId becomes a's id.
     */
    public final void prependLetters(PlaceList items) {
    	Collections.reverse(items);
        this.items.addAll(0, items);
        notifyDataSetChanged();
        if ((items != null) && (items.size() > 0)) {
            lastLetterId = ((Letter)this.items.get(0)).getId();
        }
    }

    /**
     * A recycled LetterItemView is rebound to the new letter and avatar; any other convertView is
     * replaced by a new row view.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Letter letter = (Letter)this.items.get(position);
        if ((convertView instanceof LetterItemView)) {
            ((LetterItemView)convertView).bindLetter(letter);
            ((LetterItemView)convertView).setPortrait(avatar, sex);
        } else {
            LetterItemView itemView = new LetterItemView(getContext(), letter);
            itemView.setPortrait(avatar, sex);
            convertView = itemView;
        }
        return convertView;
    }
}
