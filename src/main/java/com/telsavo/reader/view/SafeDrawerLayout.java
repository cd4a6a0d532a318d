/*
 * Extends DrawerLayout so that it remembers the latest disallow-intercept request and catches
 * exceptions raised while a touch is dispatched. Multi-touch events that arrive while interception
 * is disallowed are dispatched with interception briefly re-allowed, and the block is restored
 * afterwards.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class SafeDrawerLayout extends DrawerLayout {

    /**
     * Mirrors the flag from the latest requestDisallowInterceptTouchEvent call, including the
     * calls made inside dispatchTouchEvent.
     */
    public boolean disallowIntercept = false;

    public SafeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        try {
            // Single-touch events, and events while interception is allowed, go straight to the
            // normal dispatch.
            if (ev.getPointerCount() > 1 && disallowIntercept) {
                requestDisallowInterceptTouchEvent(false);
                result = super.dispatchTouchEvent(ev);
                requestDisallowInterceptTouchEvent(true);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            // Any exception is printed and the event is reported as handled, because result stays
            // true.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
