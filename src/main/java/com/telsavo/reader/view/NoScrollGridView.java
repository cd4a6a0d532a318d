/*
 * A GridView measured to its full content height, so every row shows when it sits inside a
 * scrolling parent. An optional listener is told when a touch is released over space that holds no
 * item.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不需要滚动的gridview，高度完全展开，便于嵌套在滚动布局中
 */
public class NoScrollGridView extends GridView{

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid measure every row. The size is shifted
        // right by 2 because MeasureSpec keeps the mode in the top two bits.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public TouchInvalidPositionListener touchListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(touchListener == null){
            return super.onTouchEvent(ev);
        }
        if(!isEnabled()){
            return isClickable() || isLongClickable() ? true : false;
        }

        final int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        // On release over empty space the grid still handles the event, and then the listener's
        // return value becomes the result.
        if(ev.getAction() == MotionEvent.ACTION_UP && motionPosition == INVALID_POSITION){
            super.onTouchEvent(ev);
            return touchListener.onTouchInvalidPosition(motionPosition);
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener listener){
        touchListener = listener;
    }

    public interface TouchInvalidPositionListener{
        boolean onTouchInvalidPosition(int position);
    }
}
