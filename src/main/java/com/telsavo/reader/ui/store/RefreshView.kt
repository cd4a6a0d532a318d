/*
 * Pull-to-refresh container that reveals a loading header by scrolling itself to a negative
 * scrollY. onInterceptTouchEvent finds the scrollable child under the finger and takes vertical
 * downward drags only when that child is at its top. onTouchEvent then passes the drag to
 * pullHeader, which damps it, moves the content and switches status between pull and
 * release-to-refresh. On release, animateToRefresh parks the header in view and notifies the
 * listener; otherwise the view scrolls back to 0, and callers end a refresh with prepareFinish or
 * resetRefresh. A Scroller drives every animated move through computeScroll, and nested-scroll
 * callbacks toggle canPull.
 */
package com.telsavo.reader.ui.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Scroller

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.NestedScrollingParent
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.webapi.BaseWebView

import app.util4.ScreenUtils

class RefreshView : FrameLayout, NestedScrollingParent {
    // 判定为拖动的最小移动像素数
    private var touchSlop = 0
    /**
     * Starts at 0 and is set to 2 by pullHeader and startRefresh; release handling in onTouchEvent
     * and clearRefreshing act only when it is 2.
     */
    private var refreshState = 0
    /**
     * Reused by findTouchTarget for each child's hit rectangle, so no Rect is allocated per touch.
     */
    private var hitRect: Rect? = null
    /**
     * Scrollable child found under the finger; isChildAtTop reads it, and when it is null a pull
     * never starts.
     */
    private var touchTarget: View? = null
    private var scroller: Scroller? = null
    /**
     * Pointer whose movement drives the pull; -1 makes both move handlers defer to the superclass.
     */
    private var activePointerId = 0
    private var lastY = 0f
    private var lastX = 0f
    /**
     * scrollY captured at ACTION_DOWN and subtracted from each finger delta. Example: with scrollY
     * -100 at down, a 30px move gives deltaY 130, so an already pulled header keeps its offset.
     */
    private var initialScrollY = 0
    /**
     * Set by animateToRefresh and cleared once the Scroller finishes (see computeScroll), or when
     * a release falls short of the trigger.
     */
    private var refreshing = false
    private var headerLayout: ConstraintLayout? = null
    /**
     * Measured header height; it is used as the header's negative top margin and as the offset
     * kept in view while refreshing.
     */
    private var headerHeight = 0
    private var status = 0 //4：释放刷新 5：刷新
    private var headerListener: OnHeaderViewRefreshListener? = null

    /**
     * 是否启用下拉刷新
     */
    private var refreshEnabled = true

    /**
     * 下拉状态切换的最低触发距离，默认75dp
     */
    private val triggerDistance = ScreenUtils.dp2px(context, 75f)

    /**
     * 下拉状态中，拉动的最大距离
     */
    private val maxDistance = ScreenUtils.dp2px(context, 200f)
    private var loadingImageView: ImageView? = null
    //刷新
    private var loadingAnimation: AnimationDrawable? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Reports refreshing only after refreshState has become 2; before that it always returns
     * false.
     */
    private fun getCurRefreshFlag(): Boolean {
        return if (refreshState == 2) refreshing else false
    }

    /**
     * Starts the frame animation only when showing a header whose animation is stopped; every
     * other call stops it.
     */
    private fun setHeaderViewVisible(visibility: Int) {
        headerLayout?.visibility = visibility
        if (loadingAnimation != null) {
            if (visibility == VISIBLE && loadingAnimation?.isRunning == false) {
                loadingAnimation?.start()
            } else {
                loadingAnimation?.stop()
            }
        }
    }

    /**
     * Places the header at the top with a negative top margin equal to its height, so it sits
     * above the visible area and appears only while scrollY is negative. Example: a 120px header
     * gets topMargin -120 and is fully visible at scrollY -120.
     */
    fun addHeaderView() {
        measureChild(headerLayout)
        headerHeight = if (headerLayout == null) 0 else headerLayout!!.measuredHeight
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight)
        params.gravity = Gravity.TOP
        params.topMargin = -headerHeight
        addView(headerLayout, params)
    }

    /**
     * 开始头部加载动画
     */
    fun startLoadingAnimation() {
        // pullHeader calls this on every move; the isRunning check keeps the frames from
        // restarting each time.
        if (!loadingAnimation!!.isRunning) {
            loadingImageView?.visibility = VISIBLE
            loadingAnimation?.start()
        }
    }

    /**
     * 刷新阻塞重置状态
     */
    fun prepareFinish() {
        // Scrolls back to 0; onInterceptTouchEvent also calls this when the content leaves its top
        // while the header is showing.
        status = STATUS_REFRESH_FINISH
        animateReset()
    }

    /**
     * The framework calls this while drawing; each call applies the Scroller's current position
     * and asks for another frame until the animation ends.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (scroller?.computeScrollOffset() == true) {
            val oldX = scrollX
            val oldY = scrollY
            val x = scroller?.currX
            val y = scroller?.currY
            if (x == null || oldX != x || y == null || oldY != y) {
                scrollTo(scroller!!.currX, scroller!!.currY)
                // 继续滚动
                postInvalidate()
            } else if (!scroller!!.isFinished) {
                // 继续滚动
                postInvalidate()
            }
            // Only the refreshing flag is cleared here; status keeps its value, so
            // isRefreshingState stays true until prepareFinish or resetRefresh.
            if (scroller!!.isFinished && getCurRefreshFlag()) {
                // 滚动结束、且滚到了目标位，清除刷新标记
                clearRefreshing()
            }
        }
    }

    // 供外部调用
// 直接进入刷新中状态
    fun startRefresh() {
        // Sets refreshState so that release handling and clearRefreshing treat this like a pull,
        // then shows and parks the header; the listener is not called.
        refreshState = 2
        setHeaderViewVisible(VISIBLE)
        animateToRefresh()
    }

    /**
     * Sets status to STATUS_INIT and scrolls back to 0, while prepareFinish leaves
     * STATUS_REFRESH_FINISH.
     */
    fun resetRefresh() {
        resetState()
    }

    /**
     * 找出第一个可以滚动的子view
     *
     * @param parent
     * @param ev
     * @return
     */
    private fun findTouchTarget(parent: ViewGroup, ev: MotionEvent): View? {
        val x = ev.x
        val y = ev.y
        // Child hit rectangles are in content coordinates, so the touch point is shifted by this
        // view's scroll; with scrollY -150, a touch at y 200 is tested at y 50.
        val handledX = x + parent.scrollX
        val handledY = y + parent.scrollY
        var target: View? = null
        val hitView = hitRect
        // Walks from the last child to the first so the child drawn on top wins; a hit child that
        // is not a list, ScrollView, WebView or RecyclerView is passed over and the search
        // continues. Only direct children are checked.
        var i = parent.childCount - 1
        while (i >= 0) {
            val child = parent.getChildAt(i)
            // A hidden child that is still animating counts as a hit target.
            if (child != null && (child.visibility == VISIBLE || child.animation != null)) {
                child.getHitRect(hitView)
                if (hitView != null && hitView.contains(handledX.toInt(), handledY.toInt())) {
                    if (child is AdapterView<*> || child is ScrollView || child is WebView || child is RecyclerView) {
                        target = child
                        break
                    }
                }
            }
            i--
        }
        return target
    }

    private fun initHeader(context: Context) {
        status = 0
        // The casts require a ConstraintLayout root and an AnimationDrawable background on
        // imgProgress; later code relies on this when it uses loadingAnimation with !!.
        headerLayout = FrameLayout.inflate(context, R.layout.recyclerview_header_loading, null) as ConstraintLayout
        loadingImageView = headerLayout?.findViewById(R.id.imgProgress) as ImageView
        loadingAnimation = loadingImageView?.background as AnimationDrawable
    }

    private fun init(context: Context) {
        // initHeader must run before addHeaderView, which measures and adds the header it creates.
        scroller = Scroller(getContext(), DecelerateInterpolator())
        refreshing = false
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        refreshState = 0
        hitRect = Rect()
        initHeader(context)
        addHeaderView();
    }

    /**
     * Follows status rather than the refreshing flag, so it stays true after the refresh scroll
     * animation has ended.
     */
    val isRefreshingState: Boolean
        get() = status == STATUS_REFRESHING

    /**
     * 判断刷新触发时的目标view是否处于最顶部
     */
    private fun isChildAtTop(target: View?): Boolean {
        // A null target, or a type not listed here, gives false, which blocks pulling entirely.
        if (target != null) {
            if (target is AdapterView<*>) {
                val position = target.firstVisiblePosition
                // An adapter view is at its top only when item 0 is visible and its top edge is
                // not above the view's top; an empty list counts as at top.
                if (position == 0) {
                    val firstView = target.getChildAt(position)
                    return firstView == null || firstView.top >= 0
                }
            } else if (target is ScrollView) {
                return target.scrollY <= 0
            } else if (target is BaseWebView) {
                return target.scrollY <= 0 && target.isScrolledToTop()
            } else if (target is WebView) {
                return target.scrollY <= 0
            } else if (target is RecyclerView) {
                return !target.canScrollVertically(-1)
            }
        }
        return false
    }

    /**
     * 测量header的位置信息
     */
    private fun measureChild(mHeaderView: View?) {
        var lp = mHeaderView?.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The height is exact only for a fixed positive height; WRAP_CONTENT and MATCH_PARENT get
        // UNSPECIFIED, so the header reports its natural height.
        val widthSpec = getChildMeasureSpec(0, 0, lp.width)
        val heightSpec: Int
        heightSpec = if (lp.height > 0) {
            MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        mHeaderView?.measure(widthSpec, heightSpec)
    }

    /**
     * Cleared by the nested-scroll callbacks while a nested child can still scroll, and restored
     * when the nested scroll stops; no pull is intercepted while it is false.
     */
    private var canPull = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 刷新不可用或不可下拉时，不做拦截处理
        if (!refreshEnabled || !canPull) {
            //为触摸事件寻找target
            if (touchTarget == null) {
                // Even while pulling is off, a target is recorded once, so isChildAtTop has
                // something to check when pulling resumes.
                val copyEv = MotionEvent.obtain(ev)
                touchTarget = findTouchTarget(this, copyEv)
            }
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts fresh: the pointer, baseline and target are reset and then
                // captured from this event.
                activePointerId = -1
                lastY = 0f
                lastX = 0f
                initialScrollY = 0
                touchTarget = null
                // 获取当前第一个触控点的ID
                activePointerId = ev.getPointerId(0)
                lastY = ev.getY(0)
                lastX = ev.getX(0)
                initialScrollY = scrollY
                // 为触摸事件寻找target
                val copyEv = MotionEvent.obtain(ev)
                touchTarget = findTouchTarget(this, copyEv)
            }
            MotionEvent.ACTION_MOVE -> {
                val id = activePointerId
                if (id == -1) {
                    return super.onInterceptTouchEvent(ev)
                }
                val activePointerIndex = ev.findPointerIndex(id)
                if (activePointerIndex < 0) {
                    return super.onInterceptTouchEvent(ev)
                }
                // Example: down at y 400 with scrollY 0 and a move to y 430 gives deltaY 30. With
                // touchSlop 24 that passes the slop, so the gesture is intercepted if |deltaX| is
                // below 30 and the target is at its top.
                val deltaY = ev.getY(activePointerIndex) - lastY - initialScrollY
                val deltaX = ev.getX(activePointerIndex) - lastX
                val isChildAtTop = isChildAtTop(touchTarget)
                // A visible header over content that has scrolled away from its top is hidden and
                // scrolled back before the intercept decision.
                if (headerLayout?.visibility == VISIBLE && !isChildAtTop) {
                    setHeaderViewVisible(INVISIBLE)
                    prepareFinish()
                }
                // 满足以下条件，我们拦截该事件，执行onTouchEvent中相应的逻辑：
                // 1. 偏移值大于最小触发滑动的距离；
                // 2. y轴方向的偏移量大于x轴方向的偏移量（为了区分上下左右四个方向的滑动操作）；
                // 3. 下拉触发（偏移值>0）时，target view处于最顶部。
                if (Math.abs(deltaY) < touchSlop) {
                    // Inside the slop the event stays with the children.
                    return false
                }
                if (Math.abs(deltaY) > Math.abs(deltaX) && deltaY > 0 && isChildAtTop) {
                    return true
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev)
                return super.onInterceptTouchEvent(ev)
            }
            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 当触控点有一个释放时，此方法会被调用
     */
    private fun onPointerUp(ev: MotionEvent) {
        val actionIndex = ev.actionIndex
        if (ev.getPointerId(actionIndex) == activePointerId) {
            // 重新更新id
            val newPointerIndex = if (actionIndex == 0) 1 else 0
            activePointerId = ev.getPointerId(newPointerIndex)
            lastY = ev.getY(newPointerIndex)
            lastX = ev.getX(newPointerIndex)
        }
    }

    /**
     * Converts a finger distance into a scroll offset. Outside a refresh the distance is divided
     * by 3, then capped at maxDistance, and the view scrolls to -delta. Example: with
     * triggerDistance 225 and maxDistance 600, a 900px drag gives 300, which passes the trigger; a
     * 2100px drag is capped at 600.
     */
    private fun pullHeader(delta: Int) {
        var delta = delta
        refreshState = 2
        if (status != STATUS_REFRESHING) {
            //下拉状态中
            delta = delta / 3
        } else {
            //弹簧状态中
            val curScrollY = Math.abs(delta)
            if (curScrollY > headerHeight) {
                // While refreshing, any pull beyond the header height is heavily damped. Example:
                // header 100, view height 1200, delta 400 gives 100 + 300*300/1200 = 175 with
                // integer math.
                delta = headerHeight + (delta - headerHeight) * (height / 3 - headerHeight) / height
            }
        }

        // 根据设定的最大距离，调整拉动的距离值
        if (maxDistance != 0 && delta > maxDistance) {
            delta = maxDistance
        }
        startLoadingAnimation()
        scrollTo(0, -delta)
        // Status only moves between pull and release-to-refresh here; from STATUS_INIT, a pull
        // below the trigger leaves status unchanged until the trigger is first crossed.
        if (status != STATUS_REFRESHING) {
            if (Math.abs(delta) >= triggerDistance) {
                // 改变状态，为释放刷新
                if (status != STATUS_RELEASE_REFRESHING) {
                    status = STATUS_RELEASE_REFRESHING
                }
            } else if (Math.abs(delta) < triggerDistance) {
                if (status == STATUS_RELEASE_REFRESHING) {
                    // 改变状态，为下拉刷新
                    status = STATUS_PULL_REFRESHING
                }
            }
        }
    }

    /**
     * 开始自动滚动
     */
    private fun animateToRefresh() {
        // dy is -(scrollY + headerHeight), so the scroll always ends at -headerHeight. From
        // scrollY -300 with a 100px header, it scrolls to -100 over 400ms.
        System.currentTimeMillis()
        // 刷新标记
        refreshing = true
        status = STATUS_REFRESHING
        //头部loading动画
        if (!loadingAnimation!!.isRunning) {
            loadingImageView?.visibility = VISIBLE
            loadingAnimation?.start()
        }
        val startScrollY = scrollY // 初始时为负值（向上偏移）
        val endScrollY = startScrollY + headerHeight // 初始时scrollY为负值
        // 滚回到头部刚好显示header的位置
        smoothScrollTo(scrollY, -endScrollY, endScrollY)
    }

    /**
     * 滚动回0位置
     */
    private fun animateReset() {
        // Stops the frames but leaves the loading image visible at level 1, then scrolls from the
        // current offset to 0, taking twice the distance in milliseconds.
        if (loadingAnimation!!.isRunning) {
            loadingImageView?.setImageLevel(1)
            loadingImageView?.visibility = VISIBLE
            loadingAnimation?.stop()
        }
        loadingImageView?.clearAnimation()
        val startScrollY = scrollY // 初始时为负值（向上偏移）
        smoothScrollTo(startScrollY, -startScrollY, startScrollY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val id = activePointerId
                if (id == -1) return super.onTouchEvent(ev)
                val activePointerIndex = ev.findPointerIndex(id)
                if (activePointerIndex < 0) return super.onTouchEvent(ev)
                // Uses the same delta as onInterceptTouchEvent; a positive value is a downward
                // drag from the baseline.
                val deltaY = ev.getY(activePointerIndex) - lastY - initialScrollY
                if (deltaY > 0) {
                    val isChildAtTop = isChildAtTop(touchTarget)
                    if ((headerLayout == null || headerLayout!!.visibility != VISIBLE) && isChildAtTop) {
                        setHeaderViewVisible(VISIBLE)
                    }
                    // 目标view处于顶部时，就让下拉布局跟随手指移动
                    if (isChildAtTop) {
                        pullHeader((deltaY + 0.5f).toInt())
                        return true // 执行下拉，拦截事件
                    } else {
                        // When the content is not at its top, or the finger moves above the
                        // baseline, the pull is dropped. The view snaps to 0 and the baseline
                        // moves to the finger, so the next downward move starts from zero.
                        resetTouch(ev, activePointerIndex)
                    }
                } else if (deltaY < 0) {
                    resetTouch(ev, activePointerIndex)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (refreshState == 2) {
                    if (status != STATUS_REFRESHING) {
                        // 释放手指时，若刷新的条件已达成，则执行[刷新工作]
                        if (Math.abs(scrollY) >= triggerDistance && triggerDistance > 0) {
                            animateToRefresh()
                            headerListener?.onStart()
                        } else {
                            // 释放手指时，未达到刷新时，重置位置
                            refreshing = false
                            val startScrollY = scrollY // 初始时为负值（向上偏移）
                            smoothScrollTo(startScrollY, -startScrollY, startScrollY)
                        }
                    } else if (Math.abs(scrollY) >= headerHeight) {
                        val startScrollY = scrollY // 初始时为负值（向上偏移）
                        val endScrollY = startScrollY + headerHeight // 初始时scrollY为负值
                        // 滚回到头部刚好显示header的位置
                        smoothScrollTo(scrollY, -endScrollY, endScrollY)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(ev)
        }
        return super.onTouchEvent(ev)
    }

    private fun clearRefreshing() {
        if (refreshState == 2) {
            refreshing = false
        }
    }

    private fun resetState() {
        status = STATUS_INIT
        animateReset()
    }

    private fun resetTouch(ev: MotionEvent, activePointerIndex: Int) {
        scrollTo(0, 0)
        lastY = ev.getY(activePointerIndex)
        lastX = ev.getX(activePointerIndex)
        initialScrollY = scrollY
    }

    /**
     * 位移滚动
     *
     * @param startY
     * @param dy
     * @param oldDistance
     */
    private fun smoothScrollTo(startY: Int, dy: Int, oldDistance: Int) {
        // Any running scroll is cancelled so the new target replaces it. The duration is twice
        // oldDistance in milliseconds, and computeScroll carries the animation out.
        scroller?.abortAnimation() // 取消之前的滚动
        scroller?.startScroll(0, startY, 0, dy, Math.abs(oldDistance) * 2)
        postInvalidate()
    }

    fun setOnHeaderViewRefreshListener(headerViewRefreshListener: OnHeaderViewRefreshListener?) {
        headerListener = headerViewRefreshListener
    }

    /**
     * 松手触发刷新时回调的接口
     */
    interface OnHeaderViewRefreshListener {
        /**
         * Called on a release past the trigger, after animateToRefresh has started; startRefresh
         * does not call it.
         */
        fun onStart()
    }

    /**
     * When false, no pull is intercepted, although a touch target is still recorded.
     */
    fun setRefreshEnable(enable: Boolean) {
        refreshEnabled = enable
    }

    companion object {
        /**
         * 非下拉状态
         */
        const val STATUS_INIT = 0

        /**
         * 释放刷新
         */
        const val STATUS_RELEASE_REFRESHING = 4

        /**
         * 正在刷新
         */
        const val STATUS_REFRESHING = 5

        /**
         * 下拉过程状态
         */
        const val STATUS_PULL_REFRESHING = 3

        /**
         * 刷新完成状态
         */
        const val STATUS_REFRESH_FINISH = 6
    }

    /**
     * Accepts only vertical nested scrolls; if this view is already scrolled to a positive offset,
     * pulling is blocked for this nested scroll.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        if (scrollY > 0) {
            canPull = false
        }
        invalidate()
        return (nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    override fun getNestedScrollAxes(): Int {
        return 0
    }

    override fun onStopNestedScroll(child: View) {
        canPull = true
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // Pulling is blocked while a negative dy could still scroll the target up (unless this
        // view is already pulled), or while a positive dy could still scroll it down.
        canPull = (dy >= 0 || !target.canScrollVertically(-1) || scrollY < 0) && (dy <= 0 || !target.canScrollVertically(1))
    }

}
