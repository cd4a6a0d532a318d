/*
 * Turns vertical drags on a scrollable child into a pull-to-refresh header at the top and a
 * load-more footer at the bottom, both shown by scrolling this layout past its content. Touch
 * moves reach moveHeader or moveFooter, which scroll the layout, notify the matching listener and
 * switch the hint texts between pull and release. On release, onTouchEvent either starts a refresh
 * or animates back through animateScroll, and computeScroll calls onRefresh once the Scroller
 * settles. Nested-scroll callbacks set nestedScrollAllowed, which onInterceptTouchEvent reads so
 * the pull only takes over when the child can no longer scroll that way.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.webapi.BaseWebView;

import com.telsavo.reader.utils.DrawableUtils;

public class RefreshGroup extends FrameLayout implements NestedScrollingParent {

    public LinearLayout footerView;
    public FrameLayout headerView;
    public ImageView footerImage, headerArrow;
    public TextView footerText, headerText;
    public int headerHeight, footerHeight;
    /**
     * Pixels of the header left showing above the content at rest; when positive the header starts
     * invisible and is shown or hidden by the touch and scroll code.
     */
    public int headerOffset;

    public String headerPullText, headerReleaseText, footerPullText, footerReleaseText,
            headerLoadingText, loadingText;
    /**
     * Both hold 0 after init or reset, otherwise one of the PULL, RELEASE, LOADING or DONE
     * constants below.
     */
    public int headerState, footerState;
    public OnRefreshListener headerListener, footerListener;

    public int refreshThreshold, rotateThreshold;
    public Scroller scroller;

    private static final int HEADER_STATE_PULL = 3;
    private static final int HEADER_STATE_RELEASE = 4;
    private static final int HEADER_STATE_LOADING = 5;
    private static final int HEADER_STATE_DONE = 6;
    private static final int FOOTER_STATE_PULL = 3;
    private static final int FOOTER_STATE_RELEASE = 4;
    private static final int FOOTER_STATE_LOADING = 5;
    /**
     * Reused by findTouchTarget on every call so hit tests allocate no new Rect.
     */
    public Rect hitRect;
    public View touchTarget;
    /**
     * Scroll offset at ACTION_DOWN, subtracted in the move math so a drag that starts while the
     * header or footer is already open continues from that offset.
     */
    public int scrollYAtDown;
    public float touchStartY;
    public float touchStartX;
    /**
     * -1 means no pointer is tracked, and both move handlers ignore ACTION_MOVE then.
     */
    public int activePointerId;

    public int touchSlop;
    public boolean refreshEnabled = true;
    public boolean intercepted = false;
    public boolean pullEnabled = true;

    /**
     * Caps only the header distance in moveHeader; a value of 0 turns the cap off.
     */
    public int maxPullDistance = 0;

    /**
     * 0 until the first move, then TYPE_HEADER or TYPE_FOOTER from the latest moveHeader or
     * moveFooter; computeScroll and ACTION_UP use it to pick the listener and flag.
     */
    public int refreshDirection;
    /**
     * Set by startHeaderRefresh or startFooterRefresh and cleared in computeScroll just before
     * onRefresh, so each started refresh fires onRefresh once.
     */
    public boolean headerRefreshing;
    public boolean footerRefreshing;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_BOTH = 3;
    /**
     * Starts at 0, for which neither canPullUp nor canPullDown is true, so no pull works until
     * setMode is called with 1, 2 or 3.
     */
    public int mode;
    /**
     * Cleared by the nested-scroll callbacks while the child can still scroll itself; while false,
     * onInterceptTouchEvent never takes the gesture.
     */
    public boolean nestedScrollAllowed = true;

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 旋转需要的距离 =35dp
        rotateThreshold = DrawableUtils.dp2px(context, 35);
        // 刷新的最小距离 =75dp
        refreshThreshold = DrawableUtils.dp2px(context, 75);
        // Header drags stop at 200dp of scroll, after the divide-by-three in moveHeader.
        maxPullDistance = DrawableUtils.dp2px(context, 200);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshGroup);
        // Styleable index 0 gives the header offset, 0 when the attribute is absent.
        headerOffset = ta.getDimensionPixelSize(0, 0);
        ta.recycle();
        // Header and footer are added here, before any children from XML, so they sit at the
        // bottom of the child order.
        initView(context);
    }

    private OnRefreshListener getCurOnRefreshListener() {
        // Returns null before any drag has set refreshDirection.
        return refreshDirection == TYPE_HEADER ? headerListener : refreshDirection == TYPE_FOOTER ? footerListener : null;
    }

    private boolean getCurRefreshFlag() {
        return refreshDirection == TYPE_HEADER ? headerRefreshing : refreshDirection == TYPE_FOOTER ? footerRefreshing : false;
    }

    /**
     * The speed argument only sets the duration, twice its absolute value in ms; callers pass the
     * distance, so 90px takes 180ms. Aborting first makes the new run start at startY, and
     * postInvalidate drives computeScroll frame by frame.
     */
    public final void animateScroll(int startY, int moveY, int speed) {
        scroller.abortAnimation();
        scroller.startScroll(0, startY, 0, moveY, Math.abs(speed) * 2);
        postInvalidate();
    }

    public final void addFooter() {
        // The footer is not laid out yet, so it is measured by hand and its natural height becomes
        // the fixed layout height.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        params.gravity = Gravity.BOTTOM;
        // A negative bottom margin equal to its height parks the footer just below the bottom
        // edge, where a positive scrollY brings it into view.
        params.bottomMargin = -footerHeight;
        addView(footerView, params);
    }

    public final void addHeader() {
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.gravity = Gravity.TOP;
        // With a 60px header and a 20px offset the margin is -40, so the lowest 20px of the header
        // stays inside the layout.
        params.topMargin = -headerHeight + headerOffset;
        addView(headerView, params);
    }

    public final void onViewInflated() {}

    public final void rotateArrow(int scrollDown) {
        // Only past rotateThreshold does the arrow turn, by the excess with a negative sign:
        // threshold 35 and scrollDown 80 give a rotation of -45.
        if (scrollDown > rotateThreshold){
            headerArrow.setRotation(rotateThreshold - scrollDown);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs each frame while the Scroller is active and mirrors its position onto this layout's
        // scroll.
        if (scroller.computeScrollOffset()) {
            OnRefreshListener listener = getCurOnRefreshListener();
            // Same position but not finished, so only another frame is requested and listeners are
            // not told of an unchanged offset.
            if (getScrollX() == scroller.getCurrX()
                    && getScrollY() == scroller.getCurrY()) {
                if (!scroller.isFinished())
                    postInvalidate();
            } else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                // The listener gets the raw scrollY: negative while the header shows, positive
                // while the footer shows.
                if (listener != null)
                    listener.onScroll(scroller.getCurrY());
                postInvalidate();
            }
            if (scroller.isFinished()) {
                // Once a reset animation lands, an offset header is hidden again; this runs only
                // in state 0, not after setHeaderDone.
                if (headerState == 0 && hasHeaderOffset() && headerView.getVisibility() == View.VISIBLE)
                    setHeaderViewVisible(View.INVISIBLE);
                // The flag is cleared before onRefresh, so later animations such as the reset
                // cannot fire the callback a second time.
                if (getCurRefreshFlag()) {
                    clearRefreshFlag();
                    if (listener != null)
                        listener.onRefresh();
                }
            }
        }
    }

    public final void setHeaderDone() {
        // Same restore as resetHeaderState, but leaves state 6 so isHeaderDone reports true.
        headerState = 6;
        headerText.setText(headerPullText);
        if (headerArrow != null) {
            headerArrow.setImageLevel(1);
            headerArrow.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation();
        }
        int scrollY = getScrollY();
        // Animates back to scroll 0 over twice the current distance in ms.
        animateScroll(scrollY, -scrollY, scrollY);
    }

    public void finishHeaderRefresh() {
        // Returns to state 0 and scrolls back; when the animation ends, computeScroll hides an
        // offset header.
        resetHeaderState();
    }


    public final View findTouchTarget(ViewGroup inParent, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // Adding the parent's scroll puts the touch point in the children's coordinate space,
        // which getHitRect uses.
        eventX += inParent.getScrollX();
        eventY += inParent.getScrollY();
        Rect childHitRect = hitRect;
        //findScrollableView
        for (int i = inParent.getChildCount() - 1; i >= 0; i--) {
            View child = inParent.getChildAt(i);
            if (child == null)
                continue;
            // Children that are hidden but still animating are hit-tested as well.
            if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
                child.getHitRect(childHitRect);
                // Only these four scrollable kinds can be targets; touches on anything else yield
                // null, and isAtTop and isAtBottom then return false, so no pull starts.
                if (childHitRect.contains((int) eventX, (int) eventY)
                        && (child instanceof AdapterView || child instanceof ScrollView || child instanceof WebView || child instanceof RecyclerView))
                    return child;
            }
        }
        return null;
    }

    public int getHeaderViewHeight() {
        return headerHeight;
    }

    public boolean hasHeaderOffset() {
        return headerOffset > 0;
    }

    public final void initFooterView(Context context) {
        footerState = 0;
        footerPullText = "上拉加载更多";
        footerReleaseText = "释放即可加载...";
        loadingText = "加载中...";
        footerView = (LinearLayout) View.inflate(context, R.layout.footer_pulldown, null);
        footerImage = (ImageView) footerView.findViewById(R.id.footer_pulldown_image);
        footerImage.setVisibility(VISIBLE);
        footerText = (TextView) footerView.findViewById(R.id.footer_refresh_view);
        footerText.setText(footerPullText);
    }

    public final void initHeaderView(Context context) {
        headerState = 0;
        headerPullText = "下拉刷新...";
        headerReleaseText = "放开以刷新...";
        headerLoadingText = "加载中...";
        headerView = (FrameLayout) View.inflate(context, R.layout.pop_head, null);
        headerArrow = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        // With an offset the header stays invisible until a downward drag at the top shows it.
        if (hasHeaderOffset()){
            headerView.setVisibility(View.INVISIBLE);
        }
        headerText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerText.setText(headerPullText);
    }

    public final void initView(Context context) {
        // Mode 0 means both pull directions stay off until setMode.
        mode = 0;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        headerRefreshing = false;
        footerRefreshing = false;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDirection = 0;
        hitRect = new Rect();
        initHeaderView(context);
        initFooterView(context);
        addHeader();
        addFooter();
    }

    public final boolean canPullUp() {
        // True for modes TYPE_FOOTER and TYPE_BOTH while the footer is not loading; the touch
        // handlers check it before moving the header (finger going down at the top).
        return (mode == TYPE_FOOTER || mode == TYPE_BOTH) && footerState != FOOTER_STATE_LOADING;
    }

    public final boolean canPullDown() {
        // True for mode TYPE_FOOTER, TYPE_HEADER or TYPE_BOTH while the header is not loading. The touch
        // handlers check it before moving the footer (finger going up at the bottom).
        return (mode == TYPE_FOOTER || mode == TYPE_HEADER || mode == TYPE_BOTH) && headerState != HEADER_STATE_LOADING;
    }

    /**
     * 得到header的状态
     * @return boolean
     */
    public boolean isHeaderDone() {
        // True only after setHeaderDone; resetHeaderState sets state 0 instead.
        return headerState == HEADER_STATE_DONE;
    }

    public boolean isHeaderRefreshing() {
        return headerState == HEADER_STATE_LOADING;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        onViewInflated();
        // The header was added before the XML children, so it must move to the front for its
        // peeking part to draw over the content.
        if (headerOffset > 0) {
            headerView.bringToFront();
            headerView.requestLayout();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When pulling is off, blocked by setIntercept or suspended by nested scrolling, the group
        // never intercepts and only records a touch target if it has none.
        if (!refreshEnabled
                || intercepted
                || !pullEnabled
                || !nestedScrollAllowed) {
            if (touchTarget == null)
                touchTarget = findTouchTarget(this, MotionEvent.obtain(event));
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 事件按住
                // Every gesture starts from a clean slate: pointer, start point, scroll offset and
                // target are taken fresh from this down event.
                activePointerId = -1;
                touchStartY = 0;
                touchStartX = 0;
                scrollYAtDown = 0;
                touchTarget = null;
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                touchStartY = MotionEventCompat.getY(event, 0);
                touchStartX = MotionEventCompat.getX(event, 0);
                scrollYAtDown = getScrollY();
                touchTarget = findTouchTarget(this, MotionEvent.obtain(event));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1)
                    break;
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0)
                    break;
                // Subtracting a negative scrollYAtDown adds the open distance: header open at -60
                // and a 30px move give yDiff 90.
                float yDiff = MotionEventCompat.getY(event, pointerIndex) - touchStartY - (float) scrollYAtDown;
                float xDiff = MotionEventCompat.getX(event, pointerIndex) - touchStartX;
                boolean isTop = isAtTop(touchTarget, true);
                // Scrolling into content while the offset header shows hides it and runs
                // setHeaderDone, which animates back to 0.
                if (hasHeaderOffset() && headerView.getVisibility() == View.VISIBLE && !isTop) {
                    setHeaderViewVisible(View.INVISIBLE);
                    setHeaderDone();
                }
                // Moves inside the touch slop stay with the child and are not passed to the super
                // call.
                if (Math.abs(yDiff) < touchSlop)
                    return false;
                // 防止和左右滑动的冲突
                if (Math.abs(yDiff) > Math.abs(xDiff)) {
                    // Takes the gesture for a downward drag at the top or an upward drag at the
                    // bottom, each gated by its mode check.
                    if ((canPullUp() && yDiff > 0 && isTop)
                            || (canPullDown() && yDiff < 0 && isAtBottom(touchTarget))) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Pulling is suspended while the child can still scroll in the direction of dy; the upward
        // case also needs scrollY at or above 0. Nothing is consumed, so the child gets the whole
        // scroll.
        if (dy < 0 && ViewCompat.canScrollVertically(target, -1) && getScrollY() >= 0)
            nestedScrollAllowed = false;
        else if (dy > 0 && ViewCompat.canScrollVertically(target, 1))
            nestedScrollAllowed = false;
        else
            nestedScrollAllowed = true;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // A positive scrollY means the footer is showing, so pulling is suspended for this nested
        // scroll; only vertical scrolls are accepted.
        if (getScrollY() > 0) {
            nestedScrollAllowed = false;
        }
        invalidate();
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Each nested scroll ends by allowing pulls again.
        nestedScrollAllowed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1)
                    break;
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0)
                    break;
                float yDiff = MotionEventCompat.getY(event, pointerIndex) - touchStartY
                        - scrollYAtDown;
                // Positive yDiff is a downward drag, which may pull the header.
                if (yDiff > 0) {
                    boolean isTop = isAtTop(touchTarget, true);
                    if (hasHeaderOffset() && headerView.getVisibility() != View.VISIBLE
                            && isTop) {
                        setHeaderViewVisible(View.VISIBLE);
                    }
                    if (canPullUp() && isTop) {
                        // Adding 0.5 before the cast rounds positive values: 240.6 becomes 241.
                        moveHeader((int) (yDiff + 0.5F));
                        return true;
                    }
                    // Not at the top, so the layout snaps back to 0 and the start point is rebased
                    // here, so the next pull measures only movement from this point.
                    scrollTo(0, 0);
                    OnRefreshListener listener = headerListener;
                    if (listener != null)
                        listener.onScroll(0);
                    touchStartX = MotionEventCompat.getX(event, pointerIndex);
                    touchStartY = MotionEventCompat.getY(event, pointerIndex);
                    scrollYAtDown = getScrollY();
                } else if (yDiff < 0) {
                    if (canPullDown() && isAtBottom(touchTarget)) {
                        // For negative values the cast truncates toward zero after adding 0.5:
                        // -150.0 becomes -149.
                        moveFooter((int) (yDiff + 0.5F));
                        return true;
                    }
                    scrollTo(0, 0);
                    OnRefreshListener listener = footerListener;
                    if (listener != null)
                        listener.onScroll(0);
                    touchStartX = MotionEventCompat.getX(event, pointerIndex);
                    touchStartY = MotionEventCompat.getY(event, pointerIndex);
                    scrollYAtDown = getScrollY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel are handled the same way, by the direction of the last move.
                if (refreshDirection == TYPE_HEADER) {
                    if (headerState != HEADER_STATE_LOADING) {
                        int scrollDown = Math.abs(getScrollY());
                        // Releasing at or beyond the threshold starts a refresh; a threshold of 0
                        // never starts one.
                        if (scrollDown >= refreshThreshold && refreshThreshold > 0) {
                            startHeaderRefresh();
                            OnRefreshListener listener = headerListener;
                            // Only listeners that also implement OnStartRefreshListener get
                            // onStart, and only for the header, right at release before the settle
                            // animation.
                            if (listener != null && listener instanceof OnStartRefreshListener)
                                ((OnStartRefreshListener) listener).onStart();
                        } else {
                            // A short pull clears the flag first so the return animation ends
                            // without onRefresh.
                            headerRefreshing = false;
                            int l = getScrollY();
                            animateScroll(l, -l, l);
                        }
                    } else {
                        int scrollDown = Math.abs(getScrollY());
                        // While loading, an over-pull settles back to the header height: scrollY
                        // -150 with a 60px header gives scrollTop -90, so the scroll moves +90 to
                        // -60 over 180ms.
                        if (scrollDown >= headerHeight) {
                            int scrollTop = headerHeight + getScrollY();
                            animateScroll(getScrollY(), -scrollTop, scrollTop);
                        }
                    }
                } else if (refreshDirection == TYPE_FOOTER) {
                    if (footerState != FOOTER_STATE_LOADING) {
                        int scrollUp = Math.abs(getScrollY());
                        // The footer uses its own height as the trigger distance; a height of 0
                        // never starts a load.
                        if (scrollUp >= footerHeight && footerHeight > 0){
                            startFooterRefresh();
                        }else{
                            footerRefreshing = false;
                            int l = getScrollY();
                            animateScroll(l, -l, l);
                        }
                    } else {
                        int scrollUp = Math.abs(getScrollY());
                        if (scrollUp >= footerHeight) {
                            // While loading, settles back to the footer height: scrollY 90 with a
                            // 50px footer moves by -40 and ends at 50.
                            int scrollTop = getScrollY() - footerHeight;
                            animateScroll(getScrollY(), -scrollTop, scrollTop);
                        }
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否到底部了isAtBottom
     * @param view
     * @return isAtBottom
     */
    public final boolean isAtBottom(View view) {
        // Without a target the group never counts as at the bottom, so no footer pull can start.
        if (view == null)
            return false;
        if (view instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) view;
            // The last item must be the last visible one, and its bottom must lie within this
            // group's height; otherwise the method falls through to false.
            if (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                View localView = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (localView != null)
                    return localView.getBottom() <= getHeight();
                return true;
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            View localView = scrollView.getChildAt(0);
            if (localView != null)
                return localView.getMeasuredHeight() <= getHeight() + scrollView.getScrollY();
            return true;
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            // Content height is scaled to on-screen pixels before the comparison.
            return webView.getContentHeight() * webView.getScale() <= webView.getHeight() + webView.getScrollY();
        } else if (view instanceof RecyclerView) {
            return !ViewCompat.canScrollVertically(view, 1);
        }
        // Any other view type never counts as at the bottom.
        return false;
    }

    /**
     * 是否到顶部了，isAtTop
     * @param view
     * @param canScroll
     */
    public final boolean isAtTop(View view, boolean canScroll) {
        if (view == null)
            return false;
        if (view instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) view;
            int position = adapterView.getFirstVisiblePosition();
            if (position == 0) {
                View child = adapterView.getChildAt(position);
                if (child != null)
                    return child.getTop() >= 0;
                return true;
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            return scrollView.getScrollY() <= 0;
        } else if (view instanceof BaseWebView) {
            BaseWebView webView = (BaseWebView) view;
            // BaseWebView needs scrollY at or below 0, and when canScroll is true the user must
            // also be touching it; every call here passes true.
            return webView.getScrollY() <= 0
                    && (!canScroll || (canScroll && webView
                    .isUserTouching()));
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            return webView.getScrollY() <= 0;
        } else if (view instanceof RecyclerView) {
            return !ViewCompat.canScrollVertically(view, -1);
        }
        return false;
    }

    /**
     * 测量view的宽高
     * @param view
     */
    public final void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views inflated without a parent have no params yet, so full width and wrap-content
        // height are assumed.
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width comes from a zero, unspecified parent spec; height is exact when fixed and
        // unspecified otherwise, so the view reports its natural height.
        view.measure(ViewGroup.getChildMeasureSpec(0, 0, params.width),
                params.height > 0 ? MeasureSpec.makeMeasureSpec(
                        params.height, MeasureSpec.EXACTLY) : MeasureSpec
                        .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public final void onPointerUp(MotionEvent event) {
        int index = MotionEventCompat.getActionIndex(event);
        int actionId = MotionEventCompat.getPointerId(event, index);
        // When the tracked finger lifts, tracking moves to the other of the first two pointers and
        // restarts from its position; scrollYAtDown is kept.
        if (actionId == activePointerId) {
            int newPointerIndex = index == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
            touchStartY = MotionEventCompat.getY(event, newPointerIndex);
            touchStartX = MotionEventCompat.getX(event, newPointerIndex);
        }
    }

    public void setHeaderTextViewColor(int color) {
        if (headerText != null) {
            headerText.setTextColor(color);
        }
    }

    public void setHeaderViewVisible(int visible) {
        if (headerView != null) {
            Thread.dumpStack();
            headerView.setVisibility(visible);
        }
    }

    public void setIntercept(boolean flag) {
        // True makes onInterceptTouchEvent leave every gesture to the children.
        intercepted = flag;
    }

    /**
     * 设置是否启用下拉刷新
     * @param pullable
     */
    public void setIsPullActionEnable(boolean pullable) {
        // False stops the group from intercepting, so no header or footer pull can start.
        pullEnabled = pullable;
    }

    public void setMode(int mode) {
        // 1 enables canPullUp and canPullDown, 2 only canPullDown, 3 both; any other value
        // disables both.
        this.mode = mode;
    }

    public void setOnFooterViewRefreshListener(OnRefreshListener listener) {
        footerListener = listener;
    }

    public void setOnHeaderViewRefreshListener(OnRefreshListener listener) {
        headerListener = listener;
    }

    /**
     * 设置是否启用刷新，是否可以下拉刷新
     * @param enable
     */
    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public final void moveFooter(int scrollTop) {
        refreshDirection = TYPE_FOOTER;
        int scrollUp;
        if (footerState != FOOTER_STATE_LOADING) {
            // Integer division of a negative drag truncates toward zero: -149 gives -49, so the
            // layout scrolls to 49.
            scrollUp = scrollTop / 3;
        } else if (Math.abs(scrollTop) > footerHeight) {
            scrollUp = Math.abs(scrollTop) - footerHeight;
            // Beyond the footer height while loading, the excess is scaled by (H/3 -
            // footerHeight)/(H - footerHeight), where H is this view's height.
            scrollUp = -(footerHeight + scrollUp * (getHeight() / 3 - footerHeight) / (getHeight() - footerHeight));
        }else {
            scrollUp = scrollTop;
        }
        scrollTo(0, -scrollUp);
        OnRefreshListener listener = footerListener;
        if (listener != null)
            listener.onScroll(-scrollUp);
        if (footerState != FOOTER_STATE_LOADING) {
            // Reaching the footer height switches to the release text; dropping back below it from
            // release restores the pull text.
            if (Math.abs(scrollUp) >= footerHeight) {
                if (footerState != FOOTER_STATE_RELEASE) {
                    footerText.setText(footerReleaseText);
                    footerState = FOOTER_STATE_RELEASE;
                }
            } else if (Math.abs(scrollUp) < footerHeight && footerState == FOOTER_STATE_RELEASE) {
                footerText.setText(footerPullText);
                footerState = FOOTER_STATE_PULL;
            }
        }
    }

    public final void moveHeader(int scrollDown) {
        refreshDirection = TYPE_HEADER;
        //移动逻辑
        if (headerState != HEADER_STATE_LOADING) {
            // A 240px drag scrolls the header by 80px; with a 75px threshold that already shows
            // the release text.
            scrollDown /= 3;
        }else if (Math.abs(scrollDown) > headerHeight) {
            // While loading, only the part beyond the header is damped: H 1200, header 60 and drag
            // 174 give 114*340/1140 + 60 = 94.
            scrollDown = (scrollDown - headerHeight)*(getHeight()/3 - headerHeight)/(getHeight() - headerHeight)+ headerHeight ;
        }
        if (maxPullDistance != 0 && scrollDown > maxPullDistance) {
            scrollDown = maxPullDistance;
        }
        rotateArrow(scrollDown);
        scrollTo(0, -scrollDown);
        OnRefreshListener listener = headerListener;
        if (listener != null)
            listener.onScroll(-scrollDown);


        //改变状态
        if (headerState != HEADER_STATE_LOADING) {
            if (Math.abs(scrollDown) >= refreshThreshold) {
                if (headerState != HEADER_STATE_RELEASE) {
                    headerText.setText(headerReleaseText);
                    headerState = HEADER_STATE_RELEASE;
                }
            } else if (Math.abs(scrollDown) < refreshThreshold && headerState == HEADER_STATE_RELEASE) {
                headerText.setText(headerPullText);
                headerState = HEADER_STATE_PULL;
            }
        }
    }

    public final void startFooterRefresh() {
        footerRefreshing = true;
        footerState = FOOTER_STATE_LOADING;
        if (footerImage != null) {
            footerImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) footerImage.getDrawable()).start();
        }
        footerText.setText(loadingText);
        // Settles at the footer height: scrollY 90 with a 50px footer moves by -40.
        int scrollUp = getScrollY() - footerHeight;
        animateScroll(getScrollY(), -scrollUp, scrollUp);
    }

    public final void startHeaderRefresh() {
        headerRefreshing = true;
        headerState = HEADER_STATE_LOADING;
        if (headerArrow != null) {
            headerArrow.setVisibility(View.VISIBLE);
            // A full turn from 360 to 0 degrees about the arrow's centre.
            RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            // One turn every 2 s until
            // clearAnimation.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            headerArrow.startAnimation(rotateAnimation);
        }
        headerText.setText(headerLoadingText);
        // Settles at the header height: scrollY -100 with a 60px header gives scrollDown -40,
        // moving +40 to -60.
        int scrollDown = headerHeight + getScrollY();
        animateScroll(getScrollY(), -scrollDown, scrollDown);
    }

    public final void clearRefreshFlag() {
        // With refreshDirection still 0 neither flag is touched.
        if (refreshDirection == TYPE_HEADER)
            headerRefreshing = false;
        else if (refreshDirection == TYPE_FOOTER) {
            footerRefreshing = false;
        }
    }

    public final void resetHeaderState() {
        // Stops the arrow's animation, restores the pull text and image level 1, and scrolls back
        // to 0.
        headerState = 0;
        headerText.setText(headerPullText);
        if (headerArrow != null) {
            headerArrow.setImageLevel(1);
            headerArrow.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation();
        }
        int scrollY = getScrollY();
        animateScroll(scrollY, -scrollY, scrollY);
    }

    public void setWebViewShown(boolean show) {
        BaseWebView webView = null;
        // Acts on the first BaseWebView child only; with none found, neither visibility nor the
        // pull flag changes.
        if (show) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof BaseWebView) {
                    webView = (BaseWebView) getChildAt(i);
                    break;
                }
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                setIsPullActionEnable(true);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof BaseWebView) {
                    webView = (BaseWebView) getChildAt(i);
                    break;
                }
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
                setIsPullActionEnable(false);
            }
        }

    }

    @Override
    public int getNestedScrollAxes() {
        // Reports no axis in progress, even during an accepted nested scroll.
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are left entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {}

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {}

    public void setHeaderImageView(int resid) {}

    /**
     * Callbacks for one pull direction; each set method stores one listener and replaces any
     * previous one.
     */
    public static interface OnRefreshListener {

        /**
         * Called from computeScroll once the animation after a started refresh has finished.
         */
        void onRefresh();

        /**
         * Receives the current scrollY on every drag step and animation frame, and 0 when a drag
         * is cancelled back to rest.
         */
        void onScroll(int i);
    }

    /**
     * Listeners of this type are told when a header release starts a refresh, before the settle
     * animation.
     */
    public static interface OnStartRefreshListener extends RefreshGroup.OnRefreshListener {

        void onStart();

    }
}
