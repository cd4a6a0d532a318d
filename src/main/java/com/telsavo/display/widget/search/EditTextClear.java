/*
 * An edit text that shows a clear icon at its right end only while it has focus and holds text.
 * Lifting a touch inside the icon's horizontal span empties the field, clears the stored search
 * text, rebuilds the provider registry's items and notifies the registered callback. Focus changes
 * and text changes both recompute the icon's visibility.
 */
package com.telsavo.display.widget.search;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.telsavo.display.R;

import app.display.data.ProviderRegistry;
import app.util4.AppPrefs;

/**
 * 带清除按钮
 */
public class EditTextClear extends AppCompatEditText {
    public ClearCallback clearCallback;

    public interface ClearCallback {
        void onClear();
    }
    public Drawable clearIcon;

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        // Loaded once, so onTouchEvent can compare the right compound drawable against this same
        // object.
        clearIcon = getResources().getDrawable(R.drawable.a);
        requestFocus();
    }

    private void setClearIconVisible(boolean visible) {
        Drawable rightIcon= visible ? clearIcon : null;
        // Setting the drawable with intrinsic bounds also gives the icon the bounds width that
        // onTouchEvent reads to find the tap area.
        setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right compound drawable, so the clear action runs only while the icon is
        // actually shown.
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null
                && getCompoundDrawables()[2] == clearIcon) {
            float touchX = event.getX();
            int clearIconRight = getWidth() - getPaddingRight(); // 清除图标的位置
            // Example: width 400, right padding 20 and an icon 48 wide give a hit span of x 332 to
            // 380.
            int clearIconLeft = clearIconRight - clearIcon.getBounds().width();

            if (touchX <= clearIconRight && touchX >= clearIconLeft) {
                setText("");//清除文本框内容
                AppPrefs.setSearchHistoryText("");
                ProviderRegistry.getInstance().rebuildItems();
                clearCallback.onClear();
            }
        }
        // The event still reaches super after clearing, so normal cursor and focus handling
        // continue.
        return super.onTouchEvent(event);
    }

    public void setOnShowDataListCallBack(ClearCallback clearCallback) {
        this.clearCallback = clearCallback;
    }
}
