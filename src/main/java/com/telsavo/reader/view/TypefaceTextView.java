/*
 * Adds only a two-argument constructor to BaseTypefaceTextView, for inflation from XML.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;

public class TypefaceTextView extends BaseTypefaceTextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
