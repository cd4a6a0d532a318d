/*
 * A ListView that leaves a touch gesture to its children unless the finger moves mostly vertically
 * past the paging touch slop; the ACTION_DOWN position is the baseline for every later
 * ACTION_MOVE.
 */
package com.baidu.wx.pagerlib.view;

import android.content.Context;
import androidx.core.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 水平滑动或滑动距离不足时不拦截触摸事件的ListView
 */
public class ListViewCompat extends ListView {

    /**
     * Position of the last ACTION_DOWN, in view coordinates.
     */
    private float downX,downY;
    private int touchSlop;
    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }
    private void initTouchSlop(Context context){
        // Paging slop in pixels, already scaled for screen density.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float differX= Math.abs(moveX - downX);
                float differY= Math.abs(moveY - downY);
                // Interception needs vertical travel beyond the slop and half of that travel
                // beyond the horizontal travel. With slop 16, dy 40 and dx 25, half of dy is 20,
                // and 20 <= 25, so false is returned.
                double distance =differY *0.5f;
                //differX 水平＞垂直，不拦截改事件。
                if( differY <= touchSlop || distance <= differX )
                {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Down, up and cancel events, and steep moves, go to ListView's own interception.
        return super.onInterceptTouchEvent(ev);
    }
}
