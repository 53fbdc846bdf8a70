/*
 * Base for the clickable link spans: it draws link text in one fixed color, without underline.
 */
package com.taltanor.android.image;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

abstract class LinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(0xFF1A5798);
        paint.setUnderlineText(false);
    }
}
