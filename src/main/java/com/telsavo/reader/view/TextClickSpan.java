/*
 * ClickableSpan that draws its text without an underline and passes the stored text to its
 * listener on click.
 */
package com.telsavo.reader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable, non-underlined text in its own colour (the link colour when none is given) that
 * reports its text to the listener.
 */
public class TextClickSpan extends ClickableSpan {

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    private final String text;
    private final int color;
    /**
     * Needed because 0 is a valid colour, so color alone cannot tell the one-argument constructor
     * apart.
     */
    private boolean hasColor;
    private OnTextClickListener listener;

    public TextClickSpan(String text) {
        this.text = text;
        this.color = 0;
    }

    public TextClickSpan(String text, int color) {
        this.text = text;
        this.color = color;
        this.hasColor = true;
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Clicks before a listener is set do nothing.
        if (listener != null) {
            listener.onTextClick(text);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Without a colour the paint's link colour is used; the underline is always off.
        ds.setColor(hasColor ? color : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
