/*
 * A RecyclerView whose touch handling can be switched off: while the flag is false it neither
 * intercepts nor handles touch events, so the list cannot be dragged.
 */
package com.telsavo.reader.ui.shelf.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ShelfCardRecyclerView extends RecyclerView {

    //是否允许任何滑动
    private boolean isCanScroll = true;

    public ShelfCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfCardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false leaves touches with the child views, so cards still receive them.
        if(isCanScroll)  return super.onInterceptTouchEvent(e);
        else return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if(isCanScroll)  return super.onTouchEvent(e);
        else return false;
    }

    /**
     * The flag is read on every touch event, so a change takes effect from the next event.
     */
    public void setIsCanScroll(boolean scroll) {
        this.isCanScroll = scroll;
    }
}
