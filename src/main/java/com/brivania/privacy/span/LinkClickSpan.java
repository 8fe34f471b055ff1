package com.brivania.privacy.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A protocol link: blue, underlined; the subclass says what a tap does.
 */
public abstract class LinkClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF1E88E5);
        ds.setUnderlineText(true);
    }
}
