/*
 * A ListView that shares vertical drags with ancestors implementing its ScrollParent interface. On
 * each move it reports the finger delta up the whole parent chain through onPreScroll. It gives
 * the gesture back to its direct parent when the ancestors took all of an upward drag, or when a
 * downward drag happens at the top of the list. overScrollBy likewise forwards each vertical
 * over-scroll delta to every ScrollParent ancestor.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;

public class CommentListView extends LoadMoreListView {
    /**
     * Y of the last event passed on to super; each move's delta is measured from it.
     */
    public float lastTouchY;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with the list holding the touch; the parent gets it back only
            // through the checks below.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            ViewParent currParent = getParent();
            int[] consumed = new int[]{0};
            float touchY = ev.getY();
            // Positive when the finger moves up; e.g. lastTouchY 400 and touchY 370 gives 30.
            int delta = (int) (lastTouchY - touchY);
            // Every ScrollParent ancestor receives the same consumed array, so a later one can
            // overwrite what an earlier one wrote.
            while (currParent != null) {
                if (currParent instanceof ScrollParent) {
                    ((ScrollParent) (currParent)).onPreScroll(this, delta, consumed);
                }
                currParent = currParent.getParent();
            }
            if (delta > 0) {
                // When the ancestors consumed the whole delta, the move is left to the parent; the
                // early return skips the lastTouchY update, so the next delta is measured from the
                // last event the list handled.
                if (consumed[0] == delta) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            } else if (delta < 0) {
                // Pulling down while already at the top hands the gesture to the parent the same
                // way.
                if (isAtTop()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    public final boolean isAtTop() {
        Adapter adapter = getAdapter();
        // A missing or empty adapter counts as being at the top.
        if (adapter == null || adapter.getCount() <= 0) return true;
        // 前两项可见时，第一个子View的顶部不高于列表顶部即视为到顶
        if (getFirstVisiblePosition() <= 1) {
            View firstView = getChildAt(0);
            if (firstView != null) {
                return firstView.getTop() >= 0;
            }
        }
        return false;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean ret = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        // Each ScrollParent ancestor receives the vertical delta after super.overScrollBy has run;
        // the list's own result is returned unchanged.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollParent) {
                ((ScrollParent) parent).onOverScroll(deltaY);
            }
            parent = parent.getParent();
        }

        return ret;
    }

    public interface ScrollParent {
        /**
         * 执行滚动之前被调用
         *
         * @param target   执行滚动的view
         * @param delta    view将要滚动的距离
         * @param consumed View滚动完delta后parent消耗掉的delta，默认填{0}.
         */
        void onPreScroll(View target, int delta, int[] consumed);

        /**
         * child的过度滚动回调
         *
         * @param overScroll 过度滚动距离
         */
        void onOverScroll(int overScroll);
    }
}
