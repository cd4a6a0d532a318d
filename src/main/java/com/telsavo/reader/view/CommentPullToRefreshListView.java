/*
 * A pull-to-refresh ListView on PullToRefreshAdapterViewBase that adds a load-more footer. When
 * loadMoreEnabled is set, it also adds copies of the loading layouts inside the list, as its first
 * header row and a footer row. The base class builds the inner list through createRefreshableView
 * and passes styled attributes to handleStyledAttributes. onRefreshing and onReset swap between
 * the base class's edge layouts and the in-list copies. Reaching the last item, or tapping the
 * footer, shows the footer's loading state and calls a listener; callers report the outcome
 * through setFooterState or onRefreshComplete.
 */
package com.telsavo.reader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.LoadMoreFootView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public class CommentPullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    /**
     * Footer row of the inner list that holds footerLayout; created only when loadMoreEnabled.
     */
    public FrameLayout footerContainer;
    /**
     * In-list copies of the base class's start and end loading layouts, left null unless
     * loadMoreEnabled; onRefreshing shows one of them while the base layout's children are hidden.
     */
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayout;
    /**
     * Read from styled attribute index 11, default true, in handleStyledAttributes.
     */
    public boolean loadMoreEnabled;
    /**
     * Set by the InternalListView constructor, so the footer methods below need the inner list to
     * have been built first.
     */
    public LoadMoreFootView loadMoreFootView;
    /**
     * Read on each last-item callback installed by setOnLoadMoreListener, not captured once.
     */
    public OnLoadMoreListener loadMoreListener;

    public CommentPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listener for load-more callbacks.
     */
    public interface OnLoadMoreListener {

        /**
         * onLoadMore() will be called when the Widget is started to load more.
         */
        void onLoadMore();
    }

    public interface OnLoadEndClickListener {

        void onClick();
    }

    /**
     * API 9 and later get the subclass that reports over-scroll to OverscrollHelper; older
     * releases get the plain inner list.
     */
    public ListView createListView(Context context, AttributeSet attrs) {
        final ListView lv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The id lets ListActivity or ListFragment find the inner list.
        ListView lv = createListView(context, attrs);

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * Non-static inner list: its constructor fills the outer loadMoreFootView, and setAdapter
     * reads the outer mode. It samples pointer velocity to estimate flings. As a
     * CommentListView.ScrollParent, it takes a nested list's upward drags until it reaches its own
     * bottom.
     */
    public class InternalListView extends ListView implements EmptyViewMethodAccessor, CommentListView.ScrollParent {
        public int maxFlingVelocity;
        public int minFlingVelocity;
        public VelocityTracker velocityTracker;
        /**
         * Negated Y velocity of the last release fast enough to count, so it is positive when the
         * finger moved up.
         */
        public int flingVelocity;
        public int activePointerId;
        /**
         * Multiplier on the tracker's Y velocity; 1.0 leaves it unchanged.
         */
        public float flingScale = 1.0f;
        /**
         * Hold the previous event's position rather than the ACTION_DOWN point, because
         * dispatchTouchEvent overwrites them on every event.
         */
        public float downX;
        public float downY;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // One foot view per inner list, stored on the outer widget; setAdapter adds it as a
            // footer.
            loadMoreFootView = new LoadMoreFootView(context);
            ViewConfiguration vc = ViewConfiguration.get(context);
            // Density-scaled limits: releases slower than minFlingVelocity are not treated as
            // flings, and maxFlingVelocity caps the computed velocity.
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        }

        @Override
        public void onPreScroll(View target, int delta, int[] consumed) {
            // Only upward drags are claimed; taking the whole delta while this list isn't at its
            // bottom makes CommentListView leave the move to its parent, so this list scrolls
            // first. Downward drags stay with the child.
            if (delta > 0) {
                if (!isAtBottom()) {
                    consumed[0] = delta;
                }
            }
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Sends the call to the outer widget, which manages the empty view;
            // setEmptyViewInternal is the path to the real ListView method.
            CommentPullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        /**
         * Natural log of |velocity| times 0.35 divided by friction times physicalCoeff; it is the
         * shared term in the fling time and distance formulas below, and the sign of velocity does
         * not matter.
         */
        public final double computeDeceleration(int velocity) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // PPI = 像素密度（density） * 160；386.0878 为重力加速度（英寸/秒²），0.84 为手感调校系数
            float physicalCoeff = getContext().getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
            return Math.log(Math.abs(velocity) * 0.35f / (scrollFriction * physicalCoeff));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A down starts a fresh velocity sample: the existing tracker is cleared, or
                    // one is obtained.
                    initVelocityTracker();
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the active pointer is not in this event, the first pointer takes over.
                    int activePointerIndex = event.findPointerIndex(activePointerId);
                    if (activePointerIndex == -1) {
                        activePointerId = event.getPointerId(0);
                        activePointerIndex = 0;
                    }
                    event.getY(activePointerIndex);
                    ensureVelocityTracker();
                    velocityTracker.addMovement(event);
                    break;
                // Lifting the active one of several pointers moves tracking to another pointer.
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Up and cancel end the gesture: the pointer id goes back to -1 and the
                    // tracker is released.
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
            }
            // The intercept decision is left to ListView; this override only records pointer and
            // velocity state.
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The tracker may have been recycled by an intercept-side up or cancel, or never
            // created if the down was not seen in onInterceptTouchEvent, so it is ensured first.
            ensureVelocityTracker();
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int activePointerIndex = event.findPointerIndex(activePointerId);
                    if (activePointerIndex == -1) {
                        activePointerId = event.getPointerId(0);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A newly pressed pointer becomes the active one; if its id can't be found,
                    // the first pointer is used.
                    activePointerId = event.getPointerId(event.getActionIndex());
                    if (event.findPointerIndex(activePointerId) == -1) {
                        activePointerId = event.getPointerId(0);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second (1000 ms units), clamped to maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Example: a finger moving up at 3000 px/s gives -3000, which is above the
                    // minimum in magnitude, so flingVelocity becomes 3000.
                    int initialVelocity = (int) (velocityTracker.getYVelocity(activePointerId) * flingScale);
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        // compute fling duration and distance (results unused)
                        flingVelocity = -initialVelocity;
                        AnimationUtils.currentAnimationTimeMillis();
                        computeFlingTime(flingVelocity);
                        computeFlingDistance(flingVelocity);
                    }
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
                }
            }
            // The tracker is null after an up or cancel has recycled it, so those events aren't
            // recorded; any other event is added.
            VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
            }
            return super.onTouchEvent(event);
        }

        /**
         * Unlike initVelocityTracker, this keeps earlier samples when a tracker already exists.
         */
        public final void ensureVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
        }

        public final void initVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
        }

        /**
         * recycle returns the tracker to the shared pool; nulling the field keeps it from being
         * used again.
         */
        public final void recycleVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /**
         * The index of the lifted pointer comes from the action bits; if it was the active
         * pointer, index 1 takes over when index 0 lifted, otherwise index 0 does.
         */
        public final void onSecondaryPointerUp(MotionEvent ev) {
            final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = ev.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newPointerIndex);
            }
        }

        /**
         * Counterpart of CommentListView.isAtTop for the end of the list, used by onPreScroll. A
         * missing or empty adapter counts as at the bottom. Otherwise the last visible row must be
         * the last or second-to-last position, e.g. with 20 rows, position 18 or 19.
         */
        public final boolean isAtBottom() {
            ListAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() <= 0) return true;
            int bottomPosition;
            int lastPos = getCount() - 1;
            bottomPosition = getLastVisiblePosition();
            if (bottomPosition >= lastPos - 1) {
                final int childIndex = bottomPosition - getFirstVisiblePosition();
                final View bottomView = getChildAt(childIndex);
                if (bottomView != null) {
                    // The row's bottom is compared with this list's getBottom(), with one pixel of
                    // slack.
                    return bottomView.getBottom() <= getBottom() + 1;
                }
            }
            return false;
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException while drawing children is printed instead of being
            // thrown out of the draw pass.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) {
                    // Compares against the previous event; a step that is more horizontal than
                    // vertical stops this list and its ancestors from intercepting the rest of the
                    // gesture, so sideways swipes stay with the child under the finger.
                    if (Math.abs(downX - ev.getX()) > Math.abs(downY - ev.getY())) {
                        //如果是左右移动
                        super.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Updated on every event, so each comparison is between consecutive events, not
                // against the down point.
                downX = ev.getX();
                downY = ev.getY();
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Distance in pixels: friction × physicalCoeff × exp(rate / (rate − 1) × deceleration),
         * where rate = ln 0.78 / ln 0.9, about 2.358.
         */
        public double computeFlingDistance(int velocity) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            float physicalCoeff = getContext().getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
            float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
            double deceleration = computeDeceleration(velocity);
            double rate = decelerationRate;
            return scrollFriction * physicalCoeff * Math.exp(rate / (rate - 1.0) * deceleration);
        }

        /**
         * Duration in milliseconds: 1000 × exp(deceleration / (rate − 1)), with the same rate as
         * computeFlingDistance.
         */
        public int computeFlingTime(int velocity) {
            float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
            return (int) (1000.0 * Math.exp(computeDeceleration(velocity) / (decelerationRate - 1.0)));
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The load-more footer is added, unselectable, before super.setAdapter, and only when
            // the outer mode is neither DISABLED nor PULL_FROM_START.
            if (CommentPullToRefreshListView.this.getMode() != Mode.DISABLED
                    && CommentPullToRefreshListView.this.getMode() != Mode.PULL_FROM_START) {
                addFooterView(getLoadMoreFootView(CommentPullToRefreshListView.this), null, false);
            }
            super.setAdapter(adapter);
        }

        /**
         * Over-scroll reported by a nested list has no effect here.
         */
        @Override
        public void onOverScroll(int overScroll) {
        }
    }

    /**
     * Adds over-scroll reporting: after the list's own overScrollBy, the same deltas and the outer
     * widget are passed to OverscrollHelper.
     */
    @TargetApi(9)
    public final class InternalListViewSDK9 extends CommentPullToRefreshListView.InternalListView {

        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(CommentPullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    /**
     * Same effect as showFooterReady: visible and in the loading state.
     */
    public final void showFooterLoading() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showLoading();
    }

    public void showFooterError() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showRetry();
    }

    public void showFooterNoMore() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showEnd();
    }

    public void showFooterReady() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showLoading();
    }

    /**
     * GONE removes the footer's space, and the foot view's own hide() runs as well.
     */
    public void hideFooter() {
        loadMoreFootView.setVisibility(View.GONE);
        loadMoreFootView.hide();
    }

    /**
     * @param state 加载更多的状态：2 出错，3 隐藏，4 没有更多，其余为正常
     */

    public void setFooterState(int state) {
        // Example: after a failed page, setFooterState(2) shows the retry footer and clears the
        // base class's mLastItemVisible flag; case 1 and any unlisted value show the ready state.
        switch (state) {
            case 1:
                showFooterReady();
                break;
            case 2:
                showFooterError();
                mLastItemVisible = false;
                break;
            case 3:
                hideFooter();
                break;
            case 4:
                showFooterNoMore();
                break;
            default:
                showFooterReady();
                break;
        }
        // Calls the base method directly. This class's override routes non-start modes back to
        // setFooterState and would loop.
        super.onRefreshComplete();
    }

    public void scrollToPosition(int position) {
        // Jumps the inner list to the position without animation.
        mRefreshableView.setSelection(position);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (loadMoreEnabled) {
            Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLayout);
            }
        }
        return proxy;
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        // Builds the in-list start layout, wrapped in a FrameLayout header row, and the end
        // layout, inside footerContainer. Both rows are unselectable and start hidden, and they
        // use the same attributes as the base class's layouts.
        super.handleStyledAttributes(a);
        loadMoreEnabled = a.getBoolean(11, true);
        if (loadMoreEnabled) {
            ListView lv = mRefreshableView;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            FrameLayout frameLayout = new FrameLayout(getContext());
            headerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            headerLayout.setVisibility(View.GONE);
            frameLayout.addView(headerLayout, lp);
            lv.addHeaderView(frameLayout, null, false);
            footerContainer = new FrameLayout(getContext());
            footerLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
            footerLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLayout, lp);
            lv.addFooterView(footerContainer, null, false);
            // 开启上拉加载更多就默认开启refreshing情况下滚动
            if (!a.hasValue(16)) {
                // Only when attribute 16 is absent, so an explicit value in the layout XML takes
                // precedence.
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    public void setOnLoadEndBtnClick(final OnLoadEndClickListener listener) {
        // A tap on the footer switches it to loading before calling the listener; with a null
        // listener taps do nothing.
        loadMoreFootView.setOnFooterClickListener(new LoadMoreFootView.OnFooterClickListener() {
            @Override
            public void onFooterClick() {
                if (listener != null) {
                    startLoadMore(CommentPullToRefreshListView.this);
                    listener.onClick();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads only in BOTH, MANUAL_REFRESH_ONLY or PULL_FROM_END mode, and only while a
                // load-more listener is set; passing null to setOnLoadMoreListener later stops
                // further loads.
                if ((getMode() == Mode.BOTH || getMode() == Mode.MANUAL_REFRESH_ONLY || getMode() == Mode.PULL_FROM_END) && getLoadMoreListener(CommentPullToRefreshListView.this) != null) {
                    startLoadMore(CommentPullToRefreshListView.this);
                    getLoadMoreListener(CommentPullToRefreshListView.this).onLoadMore();
                }
            }
        });
    }

    public static LoadMoreFootView getLoadMoreFootView(CommentPullToRefreshListView target) {
        return target.loadMoreFootView;
    }

    public static LoadMoreFootView setLoadMoreFootView(CommentPullToRefreshListView target, LoadMoreFootView loadMoreFootView) {
        return target.loadMoreFootView = loadMoreFootView;
    }

    public static OnLoadMoreListener getLoadMoreListener(CommentPullToRefreshListView target) {
        return target.loadMoreListener;
    }

    public static void startLoadMore(CommentPullToRefreshListView target) {
        // Only changes the footer to its loading state; the caller invokes onLoadMore afterwards.
        target.showFooterLoading();
    }

    @Override
    public void onRefreshComplete() {
        // A start refresh finishes the base way; for any other current mode, completion counts as
        // a finished page, so the footer returns to the ready state (1), and setFooterState then
        // runs the base completion.
        if (getCurrentMode() == Mode.PULL_FROM_START) {
            super.onRefreshComplete();
        } else {
            setFooterState(1);
        }
    }

    @Override
    public void onRefreshing(final boolean doScroll) {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // Falls back to the base behaviour when load-more is off, the base doesn't show a view
        // while refreshing, or the list has no rows; otherwise the base runs without scrolling and
        // the in-list layout takes over.
        if (!loadMoreEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }
        super.onRefreshing(false);

        // orig is the base layout at the refreshing edge, listView is the in-list copy at that
        // edge, and subHeader is the in-list copy at the opposite end.
        final LoadingLayout origLoadingView, listViewLoadingView, subHeaderLoadingView;
        int selection, scrollToY;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                origLoadingView = getFooterLayout();
                listViewLoadingView = footerLayout;
                subHeaderLoadingView = headerLayout;
                selection = mRefreshableView.getCount() - 1;
                // Base scroll shifted by the footer size; it is applied below only for
                // PULL_FROM_START, so this value is not used.
                scrollToY = getScrollY() - getFooterSize();
                origLoadingView.setPullLabel(getResources().getString(2131821607));
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = headerLayout;
                subHeaderLoadingView = footerLayout;
                selection = 0;
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }
        // The edge layout is reset and its children are hidden, and the opposite in-list copy is
        // hidden, so only the in-list copy at the refreshing edge shows progress.
        origLoadingView.reset();
        origLoadingView.hideAllViews();
        subHeaderLoadingView.setVisibility(View.GONE);

        // Show the ListView Loading View
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.refreshing();

        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            // Jumps to the edge row; for a start refresh, the header scroll is then offset by the
            // header size, e.g. scroll -150 with header 100 gives -50, and animated back to 0.
            mRefreshableView.setSelection(selection);
            if (getCurrentMode() == Mode.PULL_FROM_START) {
                setHeaderScroll(scrollToY);
                smoothScrollTo(0);
            }
        }
    }

    @Override
    public void onReset() {
        // Undoes onRefreshing's swap; without load-more only the base reset runs.
        if (!loadMoreEnabled) {
            super.onReset();
            return;
        }
        final LoadingLayout origLoadingView, listViewLoadingView;
        int scrollToY, selection;
        boolean scrollToTop;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                origLoadingView = getFooterLayout();
                listViewLoadingView = footerLayout;
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getFooterSize();
                // True when the last visible row is within one position of the last row; e.g. 30
                // rows, last visible 28: |28 − 29| = 1, so true.
                scrollToTop = Math.abs(mRefreshableView.getLastVisiblePosition() - selection) <= 1;
                origLoadingView.setPullLabel(getResources().getString(2131821607));
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = headerLayout;
                scrollToY = -getHeaderSize();
                selection = 0;
                // Same rule at the start, e.g. first visible 1 gives |1 − 0| = 1, so true.
                scrollToTop = Math.abs(mRefreshableView.getFirstVisiblePosition() - selection) <= 1;
                break;
        }
        // 仅在列表内的加载视图可见时处理
        if (listViewLoadingView.getVisibility() == View.VISIBLE) {
            // Brings back the base layout's hidden children and hides the in-list copy.
            origLoadingView.showInvisibleViews();
            listViewLoadingView.setVisibility(View.GONE);
            // The list jumps to the edge row only when it is already near that edge and the state
            // is not MANUAL_REFRESHING; a start reset also sets the header scroll to minus the
            // header size before the base reset runs.
            if (scrollToTop && getState() != State.MANUAL_REFRESHING) {
                mRefreshableView.setSelection(selection);
                if (getCurrentMode() == Mode.PULL_FROM_START) {
                    setHeaderScroll(scrollToY);
                }
            }
        }
        // The base reset runs last in every load-more case, after the layouts have been swapped
        // back.
        super.onReset();
    }
}
