/*
 * EditText whose typeface is replaced by FontHolder's for the given context, from both declared
 * constructors.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.model2.FontHolder;

/**
 * EditText that takes the FontHolder typeface; only constructors with AttributeSet are declared.
 */
public class SpecialFontEditText extends AppCompatEditText {

    public SpecialFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface(context);
    }

    /**
     * Public, so callers can reapply the typeface later; whatever FontHolder returns is passed to
     * setTypeface.
     */
    public void applyCustomTypeface(Context context) {
        Typeface typeface = FontHolder.getTypeface(context);
        setTypeface(typeface);
    }

    public SpecialFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomTypeface(context);
    }

}
