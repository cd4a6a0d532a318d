/*
 * A text view that sets its typeface to the one FontHolder returns for the context. It does so
 * from both constructors, after the superclass has applied any typeface from XML attributes.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.model2.FontHolder;

public class SpecialFontTextView extends AppCompatTextView {

    public SpecialFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public SpecialFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public void applyTypeface(Context context) {
        setTypeface(FontHolder.getTypeface(context));
    }
}
