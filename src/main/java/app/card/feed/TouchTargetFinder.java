/*
 * Finds the ViewPager or the non-nested RecyclerView under a touch so that a container can tell
 * whether a scroller is being touched. captureTouchTarget walks the view tree through
 * findTouchedChild only on ACTION_DOWN. The stored touchedView then answers every later event of
 * that gesture.
 */
package app.card.feed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.ui.card.view.NestedRecyclerView;

/**
 * ViewGroup触摸时寻找关键目标View对象
 * 若找到点击目标则将其临时存储
 */

public class TouchTargetFinder {

    public View touchedView;

    /**
     * 按下时查找点击事件的目标View对象
     *
     * @param group 触摸点位于子View上的容器
     * @param event 触摸点坐标
     * @return 是否已找到点击目标
     */
    public boolean captureTouchTarget(ViewGroup group, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            touchedView = findTouchedChild(group, (int) event.getX(), (int) event.getY());
        }
        return touchedView != null;
    }

    /**
     * 从最上层子View开始递归查找触摸点位置的目标View
     * ViewPager或非嵌套的RecyclerView即为目标
     *
     * @param parent  容器
     * @param offsetX 相对位移
     * @param offsetY 相对位移
     * @return 目标视图，未找到时为null
     */
    public final View findTouchedChild(ViewGroup parent, int offsetX, int offsetY) {

        int scrollX = parent.getScrollX();
        int scrollY = parent.getScrollY();

        int count = parent.getChildCount();
        // Children are scanned from last to first because later children draw on top. The first
        // child that contains the point decides the result, so siblings beneath it are never
        // searched.
        for (int i = count - 1; i >= 0; i--) {

            View child = parent.getChildAt(i);
            // Invisible children are skipped unless an animation is still attached to them.
            if (child == null || child.getVisibility() != View.VISIBLE && child.getAnimation() == null) {
                continue;
            }
            int translationX = (int) child.getTranslationX();
            int translationY = (int) child.getTranslationY();
            // The point is shifted by the parent's scroll and the child's translation, then tested
            // against half-open bounds: x 50, scrollX 0, translationX 10 gives 40, which is inside
            // left 30 and right 100.
            if (offsetX + scrollX - translationX < child.getLeft()
                || offsetX + scrollX - translationX >= child.getRight()
                || offsetY + scrollY - translationY < child.getTop()
                || offsetY + scrollY - translationY >= child.getBottom()) {
                continue;
            }

            if (child instanceof ViewPager
                    || child instanceof RecyclerView && !(child instanceof NestedRecyclerView)) {
                return child;
            }

            if (child instanceof ViewGroup) {
                // The point passed down is relative to the child's top-left corner. A hit
                // ViewGroup with no target inside returns null without trying siblings.
                return findTouchedChild((ViewGroup) child, (offsetX + scrollX - translationX) - child.getLeft(), (offsetY + scrollY - translationY) - child.getTop());
            }
        }
        return null;
    }

}
