package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The on/off switch of the chapter order page (auto-order).
 */
public class ViewSwitchButton extends SwitchCompat {

    public ViewSwitchButton(Context context) {
        super(context);
    }

    public ViewSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
