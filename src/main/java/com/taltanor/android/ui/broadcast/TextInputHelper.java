/*
 * Edits the DetailUI2 message box in response to the emotion picker. Delete removes a whole
 * bracketed emotion tag or one character, and choosing an emotion inserts its tag in place of the
 * current selection. After each edit, the whole text goes through TextHelper.highlightText and is
 * set back as spannable text, which is why the cursor has to be placed again afterwards.
 */
package com.taltanor.android.ui.broadcast;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.taltanor.android.image.TextHelper;
import com.taltanor.android.ui.widget.EmotionListener;

public final class TextInputHelper
    implements EmotionListener
{

    private DetailUI2 detailUi;

    public TextInputHelper(DetailUI2 detailui)
    {
        detailUi = detailui;
    }

    @Override
    public final void onDeleteClick()
    {
        String s = detailUi.messageEdit.getText().toString();
        if(s.length() > 0)
        {
            // A trailing "[name]" tag is dropped, or else the last character, and the cursor moves
            // to the end. For example, "hi[smile]" becomes "hi" and "hi[smile]a" becomes "hi[smile]".
            int i = s.endsWith("]") ? s.lastIndexOf("[") : -1;
            // A "]" with no "[" before it gives -1, so only the "]" is removed.
            if(i < 0)
                i = s.length() - 1;
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
            spannablestringbuilder.append(s, 0, i);
            android.widget.TextView.BufferType buffertype = android.widget.TextView.BufferType.SPANNABLE;
            detailUi.messageEdit.setText(TextHelper.highlightText(detailUi, spannablestringbuilder.toString()), buffertype);
            int j = detailUi.messageEdit.length();
            detailUi.messageEdit.setSelection(j);
        }
    }

    @Override
    public final void onEmotionSelected(String s)
    {
        int i = detailUi.messageEdit.getSelectionStart();
        int j = detailUi.messageEdit.getSelectionEnd();
        String s1 = detailUi.messageEdit.getText().toString();
        String s3 = "[" + s + "]";
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        // The tag replaces the selection. For example, text "abcd" with selection 1..3 and emotion
        // "x" becomes "a[x]d", with the cursor at 4.
        spannablestringbuilder.append(s1, 0, i);
        spannablestringbuilder.append(s3);
        spannablestringbuilder.append(s1, j, s1.length());
        android.widget.TextView.BufferType buffertype = android.widget.TextView.BufferType.SPANNABLE;
        detailUi.messageEdit.setText(TextHelper.highlightText(detailUi, spannablestringbuilder.toString()), buffertype);
        int k = s3.length() + i;
        // highlightText drops the "//" before a user name, so the text may be shorter
        detailUi.messageEdit.setSelection(Math.min(k, detailUi.messageEdit.length()));
    }
}
