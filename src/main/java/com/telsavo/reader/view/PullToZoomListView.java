/*
 * Builds a ListView whose header image stretches when the list is pulled down, plus a load-more
 * footer. Touch moves make the header container taller while it is fully shown. On release,
 * BounceRunnable shrinks it back over 200 ms with an ease-out curve, then calls
 * RefreshListener.onRefresh. onScroll shifts the header image for a parallax effect as the header
 * scrolls away, and onScrollStateChanged asks the ScrollEndListener for more data when scrolling
 * stops on the last row. The view registers itself as its own scroll listener and forwards events
 * to the listener set through setOnScrollListener. Every zoom ratio is computed against
 * headerHeight.
 */
package com.telsavo.reader.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.handmark.pulltorefresh.library.internal.LoadMoreFootView;

import app.util4.SizeUtils;
import app.util.unicode.Logger;

/**
 * 拉伸放大缩小 多功能 ListView
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Quintic ease-out, f(x) = (x - 1)^5 + 1. For example, 0 gives 0, 0.5 gives 0.96875 and 1
     * gives 1, so most of the shrink happens early.
     */
    private static final Interpolator zoomInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float input) {
            float tmp = input - 1.0f;
            return tmp * (tmp * tmp * tmp * tmp) + 1.0f;
        }

    };

    /**
     * Holds the image and the shadow. Its layout height is the value stretched by touch and by the
     * bounce.
     */
    private FrameLayout headerContainer;
    private ImageView headerImage;// 顶部图
    private ImageView shadowImage;// 底部阴影图

    /**
     * -1 means no pointer is tracked. touchY -1 means no reference Y has been taken yet, which the
     * move handling checks.
     */
    private int activePointerId = -1;
    private float touchY = -1.0F;
    /**
     * Both ratios are recomputed on each ACTION_DOWN.
     */
    private float baseZoomScale = -1.0F;// 初始化图片缩放大小
    private float maxZoomScale = -1.0F;// 缩放至的最大大小

    /**
     * Resting header height and the divisor in every zoom ratio, so it must be nonzero before a
     * touch arrives.
     */
    private int headerHeight;// 头部高度
    private int screenHeight;

    private BounceRunnable bounceRunnable;// 回弹线程

    private OnScrollListener userScrollListener;
    private LoadMoreFootView footerView;
    private ScrollEndListener loadMoreListener;
    private RefreshListener refreshListener;
    private MovingListener movingListener;

    private float lastTouchY;
    private float touchDownY;
    /**
     * Minimum finger travel in pixels from the down point before scrollDirection changes. Shorter
     * moves keep the previous direction.
     */
    private float touchSlop = 20;
    // 0: 手指向下滑动, 1: 手指向上滑动
    private int scrollDirection;

    /**
     * While true, reaching the end does not trigger another load; showLoadMoreFoot sets it.
     */
    boolean loadingMore = false;
    /**
     * When false, a release leaves the header at its stretched height and posts no bounce or
     * refresh.
     */
    private boolean bounceEnabled = true;// 是否允许回弹 默认为true

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        headerContainer = new FrameLayout(context);
        // Create image view.
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerImage.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        // The header starts at full screen width and 100 dp tall.
        int headerContainerHeight = SizeUtils.dp2px(context, 100);
        setHeaderSize(metrics.widthPixels, headerContainerHeight);

        // Create shadow image view.
        shadowImage = new ImageView(context);
        shadowImage.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131231263));
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the shadow to the bottom edge of the header.
        localLayoutParams2.gravity = Gravity.BOTTOM;
        shadowImage.setLayoutParams(localLayoutParams2);

        // Add image view and shadow image view to header container.
        headerContainer.addView(headerImage);
        headerContainer.addView(shadowImage);

        // Add header container to list view.
        addHeaderView(headerContainer);

        // Create animation.
        bounceRunnable = new BounceRunnable();

        // setOnScrollListener is overridden to store the caller's listener, so super is called
        // here to register this view itself; caller listeners are forwarded from onScroll and
        // onScrollStateChanged.
        super.setOnScrollListener(this);
        footerView = new LoadMoreFootView(context);
        // The footer is the last row, so the getCount() - 1 check in onScrollStateChanged refers
        // to it.
        addFooterView(footerView, null, false);
    }

    private void updateActivePointer(MotionEvent event) {
        // Shifting the action right by ACTION_POINTER_ID_SHIFT gives the index of the pointer that
        // changed. If that pointer is the tracked one and not index 0, tracking moves to index 0
        // and its Y becomes the new reference.
        int pointerId = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        if (event.getPointerId(pointerId) == activePointerId && pointerId != 0) {
            // the primary touch pointer has gone down. pick a new one.
            touchY = event.getY(0);
            activePointerId = event.getPointerId(0);
        }
    }

    public ImageView getHeaderView() {
        return headerImage;
    }


    public void setHeaderSize(int width, int height) {
        ViewGroup.LayoutParams localLayoutParams = headerContainer.getLayoutParams();
        // Params are null before the container is attached, so new ListView params are made.
        if (localLayoutParams == null)
            localLayoutParams = new LayoutParams(width, height);
        localLayoutParams.width = width;
        localLayoutParams.height = height;
        headerContainer.setLayoutParams(localLayoutParams);
        // Stores height as the resting base for all zoom ratios.
        headerHeight = height;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses the measured height only as a fallback when no height has been recorded.
        if (headerHeight == 0) {
            headerHeight = headerContainer.getHeight();
        }

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // How far the header bottom has risen from rest; for example, header 300 with bottom 200
        // gives 100.
        float deltaY = headerHeight - headerContainer.getBottom();
        if (refreshListener != null) {
            refreshListener.onScrollProgress(deltaY);
        }
        if (deltaY > 0 && deltaY < headerHeight) {
            // Moves the image by 0.65 of that rise, for example 65 px, so it trails the list. At
            // rest, stretched or fully risen, the offset is reset to 0.
            headerImage.scrollTo(0, -(int) ((deltaY) * 0.65));
        } else if (headerImage.getScrollY() != 0) {
            headerImage.scrollTo(0, 0);
        }

        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
        // 加载更多
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && !loadingMore) {
            // Requires the list to be idle with the last row visible and no load in progress; for
            // example, a count of 21 needs last visible position 20. With no listener, loadingMore
            // stays false.
            if (loadMoreListener != null) {
                showLoadMoreFoot();
                loadMoreListener.onScrollEnd(true);
            }
        }
    }

    /**
     * 显示加载更多
     */
    private void showLoadMoreFoot() {
        footerView.setVisibility(VISIBLE);
        footerView.showLoading();
        loadingMore = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits so that POINTER_DOWN events match their case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_OUTSIDE:
                touchDownY = event.getY();
                // Marking the bounce finished makes the already posted runnable do nothing on its
                // next run.
                if (!bounceRunnable.finished) {
                    bounceRunnable.reset();
                }
                activePointerId = event.getPointerId(0);
                touchY = event.getY(event.findPointerIndex(activePointerId));
                // Both are int divisions, so the ratios are whole numbers. Screen 1920 with header
                // 300 gives 6. A header bottom of 300 gives a base of 1, and a partly scrolled
                // bottom of 250 gives 0.
                maxZoomScale = screenHeight / headerHeight;
                baseZoomScale = headerContainer.getBottom() / headerHeight;
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // Direction is measured from the down point, not from the previous move.
                lastTouchY = event.getY();
                if (lastTouchY - touchDownY > touchSlop) {
                    scrollDirection = 0;
                } else if (touchDownY - lastTouchY > touchSlop) {
                    scrollDirection = 1;
                }

                // The callback runs on every event with the current direction, including a down
                // event that keeps the old direction.
                if (scrollDirection == 1) {
                    if (movingListener != null) {
                        movingListener.onMoveStart(bounceEnabled);
                    }
                } else if (scrollDirection == 0) {
                    if (movingListener != null) {
                        movingListener.onMoveEnd(bounceEnabled);
                    }
                }

                int pointerIndex = event.findPointerIndex(activePointerId);
                // An unknown pointer is logged, and the header is left unchanged.
                if (pointerIndex == -1) {
                    Log.e("PullToZoomListView", "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                } else {
                    if (touchY == -1.0F) {
                        touchY = event.getY(pointerIndex);
                    }
                    // Stretches only while the header is fully shown.
                    if (headerContainer.getBottom() >= headerHeight) {
                        ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
                        // Uses half the finger travel. With header 300 and a 200 px pull, deltaY
                        // is 100, the scale is 400/300 ≈ 1.33 and the height becomes 400.
                        float deltaY = (event.getY(pointerIndex) - touchY) / 2.0F;
                        float scale = (deltaY + headerHeight) / headerHeight;
                        // For example, a finger moving up gives a scale below the base. The header
                        // then returns to rest and the list handles the event, leaving the switch
                        // early.
                        if (scale < baseZoomScale) {
                            layoutParams.height = headerHeight;
                            headerContainer.setLayoutParams(layoutParams);
                            return super.onTouchEvent(event);
                        }
                        // Clamps the scale to the range from 1 to maxZoomScale, and the height is
                        // applied only while it is below the screen height.
                        scale = Math.min(Math.max(scale, 1.0F), maxZoomScale);
                        layoutParams.height = (int) (headerHeight * scale);
                        if (layoutParams.height < screenHeight) {
                            headerContainer.setLayoutParams(layoutParams);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (refreshListener != null) {
                    refreshListener.onRelease();
                }
                if (bounceEnabled) {
                    // Float division here; for example, bottom 450 with header 300 gives 1.5.
                    bounceRunnable.zoomRatio = (float) headerContainer.getBottom() / headerHeight;
                    bounceRunnable.startTime = SystemClock.currentThreadTimeMillis();
                    bounceRunnable.duration = 200L;
                    bounceRunnable.finished = false;
                    post(bounceRunnable);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                final int index = event.getActionIndex();
                // Resets the reference to the pointer at the action index.
                touchY = event.getY(index);
                activePointerId = event.getPointerId(index);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                try {
                    updateActivePointer(event);
                    int pointerId = event.findPointerIndex(activePointerId);
                    touchY = event.getY(pointerId);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;

        }
        // Events also reach ListView, so normal scrolling keeps working alongside the zoom.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Stores the listener instead of registering it, so this view stays the registered
        // listener.
        userScrollListener = onScrollListener;
    }


    public void setmOnLoadMoreListener(ScrollEndListener listener) {
        this.loadMoreListener = listener;
    }

    public void setmOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnMovingListener(MovingListener listener) {
        this.movingListener = listener;
    }

    /**
     * ACTION_UP fills these fields before posting. finished starts true, so a stray run does
     * nothing.
     */
    private class BounceRunnable implements Runnable {
        float zoomRatio;
        long startTime;
        long duration;
        boolean finished = true;

        public void reset() {
            finished = true;
        }

        @Override
        public void run() {
            // A ratio of 1 or less does nothing, so onRefresh does not fire for a release without
            // stretch.
            if (!finished && zoomRatio > 1.0) {
                float value = ((float) SystemClock.currentThreadTimeMillis() - startTime) / duration;
                // At 100 of 200 ms the progress is 0.5. With ratio 1.5, newValue is 1.5 - 0.5 ×
                // 0.96875 = 1.015625, about 304 px for a 300 px header.
                float newValue = zoomRatio - ((zoomRatio - 1.0f) * zoomInterpolator.getInterpolation(value));
                ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
                if (newValue > 1.0f) {
                    layoutParams.height = headerHeight;
                    layoutParams.height = (int) (newValue * headerHeight);
                    headerContainer.setLayoutParams(layoutParams);
                    // Reposts itself until the ratio falls to 1 or below. At progress 1 it is
                    // exactly 1, and past 1 the curve exceeds 1 so the ratio drops below it.
                    post(this);
                    return;
                }

                Logger.e("runrunrunrunrunrunrunrunrunrunrun", "mIsFinished");

                // 直接进行刷新
                if (refreshListener != null) {
                    // Refresh is requested only once the shrink has ended.
                    refreshListener.onRefresh();
                }
                finished = true;
            }
        }
    }

    /**
     * Called with true from onScrollStateChanged when the list stops on its last row.
     */
    public interface ScrollEndListener {
        void onScrollEnd(boolean loadMore);
    }


    /**
     * onScrollProgress gets the header rise on each scroll, onRelease runs on each ACTION_UP, and
     * onRefresh runs after a bounce ends.
     */
    public interface RefreshListener {
        void onScrollProgress(float delta);

        void onRelease();

        void onRefresh();
    }

    /**
     * onMoveStart fires while the finger moves up past the slop and onMoveEnd while it moves down;
     * both receive bounceEnabled.
     */
    public interface MovingListener {
        void onMoveStart(boolean bounceEnabled);

        void onMoveEnd(boolean bounceEnabled);
    }
}
