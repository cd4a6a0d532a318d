/*
 * The layout inserts itself between the decor view and its first child, then watches touches. A
 * down within edgeSize of the left edge, followed by a mostly horizontal move beyond the touch
 * slop, is intercepted, and later moves shift the content right. Release past one third of the
 * width finishes the activity with no animation; anything else snaps back. Dragging works only
 * while sliding is enabled and a live behind activity is set.
 */
package com.telsavo.reader.ui.base.slidingback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Swipe-back container: wraps the activity's content, follows a drag that starts at the left edge,
 * and finishes the activity when the content is dragged past a third of the width.
 */
public class SlidingFrameLayout extends FrameLayout {

    /** Told when a swipe-back drag begins. */
    public interface StartSlidingCallback {
        void onStartSliding();
    }

    private final int touchSlop;
    private final int edgeSize;
    private Activity activity;
    /**
     * Weak, so holding the page below does not keep it from being collected; a cleared reference
     * disables sliding.
     */
    private WeakReference<Activity> behindActivityRef;
    private StartSlidingCallback startSlidingCallback;
    private View contentView;
    private boolean slidingEnable = true;
    private boolean dragging;
    private boolean fromEdge;
    private float downX;
    private float downY;

    public SlidingFrameLayout(Context context) {
        super(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24 dp in pixels, for example 72 px at density 3.
        edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the window's content into this layout. Call after the content view is set; a second call
     * does nothing.
     */
    public void attachToActivity() {
        // A non-null parent means the layout is already attached, which makes repeat calls
        // harmless.
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        // The decor's first child is moved under this layout, and this layout takes its place in
        // the decor, so translating contentView moves the whole page.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void setBehindActivity(Activity behindActivity) {
        behindActivityRef = behindActivity == null ? null : new WeakReference<>(behindActivity);
    }

    public void setSlidingEnable(boolean enable) {
        slidingEnable = enable;
    }

    public void setStartSlidingCallback(StartSlidingCallback callback) {
        startSlidingCallback = callback;
    }

    /**
     * Puts the content back in place.
     */
    public void resetSliding() {
        dragging = false;
        fromEdge = false;
        if (contentView != null) {
            contentView.setTranslationX(0);
        }
    }

    public void onActivityResume() {
        resetSliding();
    }

    public void onActivityStop() {
        resetSliding();
    }

    private boolean canSlide() {
        return slidingEnable && contentView != null && behindActivityRef != null && behindActivityRef.get() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Edge state is decided once per gesture, at the down event.
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // Needs a rightward move larger than both the slop and the vertical move, so
                // vertical scrolls still reach the children.
                if (fromEdge && dx > touchSlop && dx > dy) {
                    dragging = true;
                    if (startSlidingCallback != null) {
                        startSlidingCallback.onStartSliding();
                    }
                    // Returning true takes the rest of the gesture away from the children and
                    // sends it to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || !canSlide()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the page never moves left of its resting place.
                contentView.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
                // For example, on a 1080 px wide layout a release beyond 360 px finishes the
                // activity, while 360 px or less resets it.
                if (contentView.getTranslationX() > getWidth() / 3f && activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    resetSliding();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetSliding();
                return true;
            default:
                return true;
        }
    }
}
