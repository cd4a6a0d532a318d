/*
 * Vertical list that stops scrolling itself while a nested child can still scroll in the drag
 * direction, and reports its scroll state to a listener. The nested scrolling callbacks only
 * change nestedScrollEnabled, and the custom LinearLayoutManager reads that flag in
 * canScrollVertically, so no distance is ever consumed. Its touch interception also leaves drags
 * that are more horizontal than vertical to its children. On detach it wakes any thread waiting on
 * a string built from its hash code.
 */
package com.telsavo.reader.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.card.wrap.ItemCallback;
import app.card.wrap.ListItem;
import app.util4.ThreadPoolManager;

/**
 * RecyclerView acting as a nested scrolling parent: its own vertical scrolling is
 * disabled while a nested child can still scroll in the requested direction.
 */
public class NestedRecyclerView extends RecyclerView implements NestedScrollingParent, ListItem {

    /**
     * Read by layoutManager.canScrollVertically; it is false while a nested child should take the
     * vertical scroll.
     */
    public boolean nestedScrollEnabled = true;

    public float lastDownX;
    public float lastDownY;

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
        setLayoutManager(layoutManager);
    }

    public void detachFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(child);
            }
        }
    }

    /**
     * This field initializer runs after the super constructor returns, so getContext() is already
     * available; both constructors then install this manager.
     */
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {

        @Override
        public void addView(View child, int index) {
            // ViewGroup.addView throws if the view still has a parent, so the view is first
            // removed from its old one.
            detachFromParent(child);
            super.addView(child, index);
        }

        @Override
        public boolean canScrollVertically() {
            return nestedScrollEnabled && super.canScrollVertically();
        }
    };


    // 1: idle, 2: scrolling
    public int loadState = 1;
    public ItemCallback loadStateListener;

    public int getLoadState() {
        return loadState;
    }

    /**
     * Every state change is reported: IDLE maps to 1, and both DRAGGING and SETTLING map to 2, so
     * the listener can receive 2 twice in a row.
     */
    public final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadState = 1;
                if (loadStateListener != null) {
                    loadStateListener.onItemAction(NestedRecyclerView.this, 1);
                }
            } else {
                loadState = 2;
                if (loadStateListener != null) {
                    loadStateListener.onItemAction(NestedRecyclerView.this, 2);
                }

            }
        }
    };

    public void setLoadStateListener(ItemCallback listener) {
        this.loadStateListener = listener;
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(scrollListener);
        setLayoutManager(layoutManager);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        //Purely horizontal nested scrolls are not handled here
        if (axes == ViewCompat.SCROLL_AXIS_HORIZONTAL) {
            return false;
        }
        // Any start that is not purely horizontal freezes the list until onStopNestedScroll, even
        // when axes lacks the vertical bit and false is returned.
        nestedScrollEnabled = false;
        //Otherwise, only accept nested scrolls that include the vertical axis
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }


    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        nestedScrollEnabled = true;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Nothing is written to consumed, so the child still receives the full dy and only the
        // flag changes. For example, dy = -12 while the child can still scroll up keeps the list
        // frozen; once the child reaches its top edge, the flag turns true again.
        if (dy < 0 && ViewCompat.canScrollVertically(target, -1)) {
            //We're scrolling up and the target has more content above, so let the target scroll
            nestedScrollEnabled = false;
        } else if (dy > 0 && ViewCompat.canScrollVertically(target, 1)) {
            //We're scrolling down and the target has more content below, so let the target scroll
            nestedScrollEnabled = false;
        } else {
            nestedScrollEnabled = true;
        }
    }

    /**
     * Neither fling callback consumes anything, so the child flings as usual.
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }

    public String getUniqueId() {
        // Interning returns the same String instance for equal hash codes, so that string can
        // serve as a shared monitor for wait and notify.
        return String.valueOf(hashCode()).intern();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hands a NotifyRunnable carrying this view's id to ThreadPoolManager, so that threads
        // waiting on that interned id are woken.
        ThreadPoolManager.executeParallel(new NotifyRunnable(getUniqueId()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = e.getRawX();
                lastDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // This is the distance from the down point; a down at (100, 200) followed by a
                // move to (130, 210) gives 30 against 10, so the list does not intercept the move.
                float diffX = Math.abs(e.getRawX() - lastDownX);
                float diffY = Math.abs(e.getRawY() - lastDownY);
                if (diffX > diffY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(e);
    }

    public static class NotifyRunnable implements Runnable {

        public final String lockId;

        public NotifyRunnable(String lockId) {
            this.lockId = lockId;
        }

        @Override
        public void run() {
            // notifyAll may only be called while holding the monitor of lockId; otherwise it
            // throws IllegalMonitorStateException.
            synchronized (lockId) {
                lockId.notifyAll();
            }
        }
    }
}
