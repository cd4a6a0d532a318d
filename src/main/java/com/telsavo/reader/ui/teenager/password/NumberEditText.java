/*
 * Provides an EditText with long-press turned off whose cursor is forced to stay at the end of its
 * text. Digits can then only be appended or deleted from the end.
 */
package com.telsavo.reader.ui.teenager.password;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * 数字输入框
 */

public class NumberEditText extends AppCompatEditText {
    public NumberEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both inflation constructors call this, so the view behaves the same with or without a
        // default style attribute.
        disableLongClick();
    }

    public NumberEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableLongClick();
    }

    public final void disableLongClick() {
        setLongClickable(false);
    }

    // 光标始终保持在末尾
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // Example: with text "12", a tap that puts the cursor at 0 calls setSelection(2, 2). That
        // call comes back here with (2, 2) and falls through to super, which ends the loop. Null
        // text also goes straight to super.
        if (text != null && (!(selStart == text.length() && selEnd == text.length()))) {
            setSelection(text.length(), text.length());
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }


}
