/*
 * An EditText that scrolls its own text inside a scrolling parent. While the text can still
 * scroll, it asks the parent not to intercept touches. Once a scroll lands on the top or bottom
 * edge, it cancels the rest of the gesture so the parent takes over. onMeasure computes the scroll
 * limit, onScrollChanged compares against it and sets touchBlocked, and dispatchTouchEvent turns
 * later events into cancels until the next down clears the flag.
 */
package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CommentEditText extends AppCompatEditText {
    // 内容溢出容器的高度
    public int overflowHeight;
    // 滚动到边界后是否取消自身的触摸事件，交由父容器处理
    public boolean touchBlocked = false;

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new gesture always starts unblocked, so an edge hit from the previous gesture doesn't
        // cancel this one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) touchBlocked = false;
        // 触摸到顶部或底部时，阻断事件传递
        if (touchBlocked) event.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Computed after super.onMeasure so the measured height and text layout are current; e.g.
        // layout 500 plus padding 20+20 minus measured 300 gives 240, the largest scroll offset.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算内容溢出容器的高度
        overflowHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // 当内容滚动到顶部或底部时，阻断事件传递
        if (vert == overflowHeight || vert == 0) {
            // An offset equal to overflowHeight or to 0 lets the parent intercept again, and every
            // later event of this gesture becomes a cancel.
            getParent().requestDisallowInterceptTouchEvent(false);
            touchBlocked = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // While not blocked, the disallow request is sent after the text has handled the
            // event, and again on every event.
            boolean result = super.onTouchEvent(event);
            // 未阻断事件传递前，拦截事件
            if (!touchBlocked) getParent().requestDisallowInterceptTouchEvent(true);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
