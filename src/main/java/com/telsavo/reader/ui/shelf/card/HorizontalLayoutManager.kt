/*
 * Positions a horizontal stack of cards for a RecyclerView, with one front card and up to
 * visibleCount cards behind it. The cards move only when an ObjectAnimator changes animateValue,
 * and each change feeds a pixel delta into fillItemView. fillItemView adds the delta to
 * mTotalOffset and re-lays the cards from that offset, either clamped to the item range or wrapped
 * around it when looping is enabled. onLayoutChildren measures the first item, and
 * onLayoutCompleted then applies the initial offset once and schedules auto-cycling. Auto-cycling
 * and scrollToPosition both go through brewAndStartAnimator, which keeps curPosition and resets
 * the delta baseline through the listener callbacks.
 */
package com.telsavo.reader.ui.shelf.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Every card gets the same slot of mItemWidth by mItemHeight. Cards are told apart only by scale,
 * translation and alpha, all derived from mTotalOffset.
 */
class HorizontalLayoutManager(private val stackConfig: CardLayoutConfig) : RecyclerView.LayoutManager() {
    /**
     * The property name ObjectAnimator resolves by reflection, so it must match the animateValue
     * property below.
     */
    private val animateValueName = "animateValue"
    /**
     * A target position requested before any width was measured, with -1 meaning none;
     * resolveInitialOffset consumes it.
     */
    private var mPendingScrollPosition = -1
    /**
     * The accumulated scroll in pixels; offset / mItemWidth gives the front card and the remainder
     * gives progress toward the next one, e.g. 250 with width 100 is card 2 at half way.
     */
    private var mTotalOffset = 0
    private var mItemWidth = 0
    private var mItemHeight = 0
    private var mRecycler: RecyclerView.Recycler? = null
    private var state: RecyclerView.State? = null
    /**
     * Cleared by attach, requestLayout and adapter changes, so the next onLayoutCompleted
     * schedules auto-cycling again.
     */
    private var initialFlag = false
    private var initialOffset = 0
    /**
     * Unlike initialFlag, this is reset only by an adapter change, so a relayout does not add the
     * initial offset a second time.
     */
    private var initialOffsetApplied = false
    private var mMinVelocity = 0
    private var stopAutoCycleFlag = false
    private val middleValue = 2
    /**
     * The index the current or last animation targets, or -1 before the first completed layout;
     * auto-cycling advances it by one.
     */
    private var curPosition = -1
    private var mRecyclerView: RecyclerView? = null
    /**
     * Caps the peek of the cards behind the front one at this many pixels, through
     * getInitOffsetRatioValue.
     */
    private val initOffsetPx = 30f
    private val initOffsetRatio = 0.0333f //定义初始化的偏移距离占Item的比例
    private val alphaRatio = 0.45f //定义Alpha自动变化的比例值

    private var animator: ObjectAnimator? = null
    private var lastAnimateValue = 0

    @SuppressLint("AnimatorKeep")
    var animateValue = 0
        set(value) {
            // The animator always runs from 0, so only the change since the last frame is applied,
            // e.g. frames at 0, 40 and 100 apply 40 and then 60.
            field = value
            //以下将动态归还视图的工作交给滚动的动画数值执行
            val dx = value - lastAnimateValue
            // fillItemView multiplies by direction again, so for direction -1 or 1 the two factors
            // cancel and mTotalOffset moves by the raw delta; adjust is false so durationScale is
            // not applied.
            mRecycler?.let { fillItemView(it, dx * stackConfig.direction, false) }
            lastAnimateValue = value
        }

    private var sSetScrollState: Method? = null

    /**
     * Each run animates one full item width toward the next card and then reposts itself, so
     * cycling continues until the callbacks are removed.
     */
    private val mAutoCycleRunnable = Runnable {
        if (!stopAutoCycleFlag) {
            when (stackConfig.direction) {
                -1, 1 -> {
                    val duration = computeHorizontalSettleDuration(abs(mItemWidth), 0f)
                    // curPosition + 1 is not bounded here; wrapping is left to
                    // fillHorizontalCycleItemView, which is the only fill used while auto-cycling
                    // is allowed.
                    brewAndStartAnimator(curPosition + 1, duration, mItemWidth)
                }
            }
            startAutoCycle()
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean {
        return stackConfig.direction == -1 || stackConfig.direction == 1
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    /**
     * A new adapter forces a fresh measurement and a zero offset, so the next layout applies
     * initialOffset from the start.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        initialFlag = false
        mItemWidth = 0
        mItemHeight = 0
        mTotalOffset = 0
        initialOffsetApplied = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mRecyclerView = view
        initialFlag = false
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        stopAutoCycle()
    }

    /**
     * The recycler is stored here because the animateValue setter has no other way to reach one
     * between layouts.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount <= 0) {
            return
        }
        this.state = state
        mRecycler = recycler
        detachAndScrapAttachedViews(recycler)
        //记录第一个Item的宽和高
        val scrap = recycler.getViewForPosition(0)
        when {
            stackConfig.fixedItemSize -> {
                // With fixed sizes the first item is measured only once; mItemHeight keeps the
                // tallest height measured so far.
                if (mItemWidth <= 0 || mItemHeight <= 0) {
                    measureChildWithMargins(scrap, 0, 0)
                    mItemWidth = scrap.measuredWidth
                    mItemHeight = max(scrap.measuredHeight, mItemHeight)
                }
            }
            else -> {
                measureChildWithMargins(scrap, 0, 0)
                mItemWidth = scrap.measuredWidth
                mItemHeight = max(scrap.measuredHeight, mItemHeight)
            }
        }
        // This must follow the width measurement, because the offset is a position times
        // mItemWidth.
        initialOffset = resolveInitialOffset()
        val configuration = ViewConfiguration.get(scrap.context)
        mMinVelocity = configuration.scaledMinimumFlingVelocity
        // A zero delta re-lays the cards at the current offset without moving them.
        fillItemView(recycler, 0)
    }

    /**
     * Returning 0 reports that no drag distance was consumed, so the stack moves only through the
     * animator.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return 0
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return 0
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        if (itemCount <= 0) {
            return
        }
        this.state = state
        if (!initialFlag) {
            // Applies the initial offset once per adapter through fillItemView without
            // durationScale. Auto-cycling is scheduled again whenever an adapter change, attach
            // or requestLayout clears initialFlag.
            if (!initialOffsetApplied) {
                mRecycler?.let { fillItemView(it, initialOffset, false) }
                if (mItemWidth > 0) {
                    // E.g. an initial offset of 900 with width 300 gives curPosition 3, which the
                    // first auto-cycle step advances to 4.
                    curPosition = mTotalOffset / mItemWidth
                }
                initialOffsetApplied = true
            }
            initialFlag = true
            startAutoCycle()
        }
    }

    /**
     * Any layout request re-arms initialFlag, so auto-cycling is rescheduled after the next
     * completed layout.
     */
    override fun requestLayout() {
        super.requestLayout()
        initialFlag = false
    }

    override fun scrollToPosition(position: Int) {
        // Out-of-range positions are ignored rather than clamped.
        if (position < 0 || position > itemCount - 1) {
            return
        }
        when (stackConfig.direction) {
            -1, 1 -> {
                if (mItemWidth > 0) {
                    // The animation covers the distance from the current offset, or from the
                    // snapped boundary for a one-step move, to position. Before the first layout
                    // has measured a width, position is kept for resolveInitialOffset.
                    val startOffset = if (curPosition >= 0 && curPosition + 1 == position) curPosition * mItemWidth else mTotalOffset
                    // E.g. curPosition 2, width 300 and position 3 start from 600 and give a
                    // distance of 300; from mTotalOffset 150 to position 4 the distance is 1050,
                    // and a move backward gives a negative distance.
                    val distance = position * mItemWidth - startOffset
                    val duration = computeHorizontalSettleDuration(abs(distance), 0f)
                    brewAndStartAnimator(position, duration, distance)
                } else {
                    mPendingScrollPosition = position
                }
            }
        }
    }

    /**
     * 生成一个属性动画
     */
    private fun brewAndStartAnimator(targetPosition: Int, duration: Int, scrollValue: Int) {
        // curPosition is updated before the animation runs, so an auto-cycle step that fires
        // mid-animation builds on the new target.
        val startPosition = curPosition
        curPosition = targetPosition
        // Cancelling fires the old listener's cancel callback, which sets lastAnimateValue to 0
        // before the new animator starts from 0.
        animator?.run {
            if (isRunning) {
                cancel()
            }
        }
        if (mItemWidth > 0) {
            // For a one-step move, the offset snaps to the start card's boundary, so a step
            // interrupted half way still ends exactly on a card edge.
            if (startPosition >= 0 && startPosition + 1 == curPosition) { //说明正好是自动滚动相邻，以保证滚动的同步性
                if (mTotalOffset != startPosition * mItemWidth) {
                    mTotalOffset = startPosition * mItemWidth
                }
            }
        }
        // Animates this object's animateValue from 0 to scrollValue; the setter turns each frame
        // into a fill.
        animator = ObjectAnimator.ofInt(this, animateValueName, 0, scrollValue).apply {
            this.duration = duration.toLong()
        }
        animator?.run {
            // The listener holds the manager through a weak reference, so a running animation does
            // not keep the manager reachable.
            start()
            addListener(PositionAnimatorListener(startPosition, targetPosition, this@HorizontalLayoutManager))
        }
    }

    /**
     * Forwards the animator callbacks to the manager together with the positions of that
     * animation.
     */
    class PositionAnimatorListener(private val startPosition: Int, private val targetPosition: Int, manager: HorizontalLayoutManager) :
            AnimatorListenerAdapter() {
        private val managerRef = WeakReference(manager)

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            val manager = managerRef.get() ?: return
            manager.onStartAnimationStart(targetPosition, animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            val manager = managerRef.get() ?: return
            manager.onStartAnimationEnd(startPosition, targetPosition, animation)
        }

        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            val manager = managerRef.get() ?: return
            manager.onStartAnimationCancel(startPosition, targetPosition, animation)
        }
    }

    fun onStartAnimationStart(targetPosition: Int, animation: Animator) {
    }

    private fun onStartAnimationEnd(startPosition: Int, targetPosition: Int, animation: Animator) {
        // Resets the delta baseline so that the next animator, which starts at 0, produces its
        // deltas against 0.
        lastAnimateValue = 0
    }

    private fun onStartAnimationCancel(startPosition: Int, targetPosition: Int, animation: Animator) {
        lastAnimateValue = 0
    }

    override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
        when {
            // With fixed item sizes the RecyclerView takes the size of one card, its height scaled
            // by the front card's scale, which is 1.
            stackConfig.fixedItemSize && mItemWidth > 0 && mItemHeight > 0 -> {
                when (stackConfig.direction) {
                    -1, 1 -> {
                        //第一个Item的缩放比例
                        val firstScale = getHorizontalFirstScale()
                        val height = (mItemHeight * firstScale).toInt()
                        super.setMeasuredDimension(mItemWidth, height)
                    }
                }
            }
            else -> super.setMeasuredDimension(widthSize, heightSize)
        }
    }

    /**
     * Returns the delta the chosen fill reports; the linear fill returns 0 when the move would
     * leave the item range.
     */
    private fun fillItemView(recycler: RecyclerView.Recycler, dx: Int, adjust: Boolean = true): Int {
        // When adjust is true, the delta is scaled by durationScale and truncated, e.g. 50 at 0.5
        // becomes 25.
        var delt = dx * stackConfig.direction
        if (adjust) {
            delt = (delt * stackConfig.durationScale).toInt()
        }
        // A direction of -1 mirrors every translationX in fillHorizontalBaseItemView.
        val isCycle = stackConfig.direction == -1
        //具有无限循环属性
        val finalDt = when {
            stackConfig.loopEnabled && itemCount > 1 -> fillHorizontalCycleItemView(recycler, delt, isCycle)
            else -> fillHorizontalItemView(recycler, delt, isCycle)
        }
        return finalDt
    }

    private fun fillHorizontalItemView(recycler: RecyclerView.Recycler, dx: Int, isCycle: Boolean): Int {
        return when {
            mItemWidth == 0 -> dx
            // Refuses a move that would go below 0 or past the last card, e.g. with 5 items and
            // width 100 the offset may range from 0 to 400.
            mTotalOffset + dx < 0 || (mTotalOffset + dx + 0f) / mItemWidth > itemCount - 1 -> 0
            else -> {
                //先清空屏幕
                detachAndScrapAttachedViews(recycler)
                //所有Item的非即时（在位移动画过程中，并非实际）的位移累加
                mTotalOffset += dx
                val childCount = childCount
                if (childCount > 0) {
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        if (child != null && recycleHorizontally(child, dx)) {
                            removeAndRecycleView(child, recycler)
                        }
                    }
                }
                if (mItemWidth <= 0) {
                    return dx
                }
                // Integer division picks the front card, e.g. offset 250 with width 100 gives card
                // 2, which is then clamped into 0..itemCount-1.
                var firstVisiblePos = getOffsetWidthRatio(mTotalOffset, mItemWidth)
                val upperBound = itemCount - 1
                //上届处理
                when {
                    firstVisiblePos > upperBound -> {
                        firstVisiblePos = upperBound
                    }
                    //下届处理
                    firstVisiblePos < 0 -> {
                        firstVisiblePos = 0
                    }
                }
                // The back card is visibleCount places behind the front one, capped at the last
                // item.
                val secondVisiblePos = if (firstVisiblePos + stackConfig.visibleCount < upperBound) {
                    firstVisiblePos + stackConfig.visibleCount
                } else {
                    upperBound
                }
                // One card before the front one is also fetched; calculateHorizontalScale gives it
                // 0, so it is not added.
                val topBound = if (firstVisiblePos > 0) firstVisiblePos - 1 else 0
                //第一个Item的缩放比例
                val firstScale = getHorizontalFirstScale()
                //每Item相对于正常状态垂直方向上的偏移量
                val itemOffset = getHorizontalItemOffset(firstScale)
                // Cards are added from the back to the front, so the front card is added last and
                // draws above the others.
                for (i in secondVisiblePos downTo topBound) {
                    val scap = recycler.getViewForPosition(i)
                    fillHorizontalBaseItemView(scap, firstScale, itemOffset, firstVisiblePos, i, isCycle)
                }
                dx
            }
        }
    }

    private fun fillHorizontalBaseItemView(itemView: View, firstScale: Float, itemOffset: Float,
                                           firstVisiblePos: Int,
                                           position: Int, isCycle: Boolean) {
        //将其内部的宽置为标准值
        if (stackConfig.fixedItemSize) {
            // Forces the standard size onto the item before it is measured, so items of differing
            // content share one slot.
            val layoutParams = itemView.layoutParams
            layoutParams.width = mItemWidth
            layoutParams.height = mItemHeight
            itemView.layoutParams = layoutParams
        }
        measureChildWithMargins(itemView, 0, 0)
        var scale = firstScale
        // A negative offset occurs only in looping mode after moving backward; it selects the
        // cycle variants of the scale, offset and alpha formulas.
        if (mTotalOffset < 0) {
            scale = calculateHorizontalCycleScale(scale, firstVisiblePos, position)
        } else {
            scale = calculateHorizontalScale(scale, firstVisiblePos, position)
        }
        // A card with scale 0 is never added, which is how cards outside the visible range are
        // hidden.
        if (scale > 0) {
            //将Item布局到RecyclerView上
            addView(itemView)
            //使用默认高度
            layoutDecoratedWithMargins(itemView, 0, 0, mItemWidth, mItemHeight)
            //缩小
            itemView.scaleX = scale
            itemView.scaleY = scale
            var offset = if (mTotalOffset < 0) {
                calculateHorizontalCycleOffset(scale, firstVisiblePos, position)
            } else {
                calculateHorizontalOffset(scale, firstVisiblePos, position)
            }
            itemView.alpha = if (mTotalOffset < 0) {
                calculateHorizontalCycleAlpha(firstVisiblePos, position)
            } else {
                calculateHorizontalAlpha(firstVisiblePos, position)
            }
            //位移
            if (isCycle) {
                itemView.translationX = -offset
            } else {
                itemView.translationX = offset
            }
            itemView.translationY = -itemOffset
        }
    }

    /**
     * 此处可以理解为取整为目标的宽度，保持整数倍
     */
    private fun getOffsetWidthRatio(offset: Int, width: Int): Int {
        if (width == 0) {
            return 0
        }
        // Kotlin truncates toward zero, so -30 / 100 gives 0, not -1.
        return offset / width
    }

    /**
     * 计算Item的缩放比例
     */
    private fun calculateHorizontalScale(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        var scale = firstScale
        when {
            position > firstVisiblePos -> {
                scale = calculateHorizontalBaseScale(firstScale, firstVisiblePos, position)
            }
            // A card before the front one gets scale 0; the front card keeps firstScale.
            position != firstVisiblePos -> scale = 0f
        }
        return scale
    }

    /**
     * 计算Item的缩放比例
     */
    private fun calculateHorizontalCycleScale(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        var scale = firstScale
        when {
            // In the cycle variant, cards visibleCount or more places behind are hidden; earlier
            // cards keep firstScale.
            position - firstVisiblePos >= stackConfig.visibleCount -> scale = 0f
            position >= firstVisiblePos -> {
                scale = calculateHorizontalBaseScale(firstScale, firstVisiblePos, position)
            }
        }
        return scale
    }

    /**
     * 缩放比例计算
     */
    private fun calculateHorizontalBaseScale(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        //判断滑动超出位置的百分比，此占比要相乘到每次的缩小比例，如得到0.5，即要在需要缩小比例里面减掉缩小的0.5部分
        val offsetRatio = getOffsetRatio()
        var preScale = firstScale
        var curScale = firstScale
        // curScale is firstScale times scaleFactor to the power of the distance k behind the front
        // card, and preScale uses k + 1.
        for (i in 0 until (position - firstVisiblePos)) {
            curScale *= stackConfig.scaleFactor
        }
        for (i in 0 until (position - firstVisiblePos + 1)) {
            preScale *= stackConfig.scaleFactor
        }
        // Grows each card toward the slot ahead as the move progresses, e.g. factor 0.9, k 1 and
        // ratio 0.5 give 0.9 + 0.09 × 0.5 = 0.945.
        curScale += (curScale - preScale) * offsetRatio
        return curScale
    }

    /**
     * Item位移计算
     */
    private fun calculateHorizontalOffset(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        var offset: Float
        when {
            position > firstVisiblePos -> {
                offset = calculateHorizontalBaseOffset(firstScale, firstVisiblePos, position)
            }
            else -> {
                //getPaddingLeft和getPaddingRight是为了使Item能在合适的位置
                val paddingGap = paddingLeft + paddingRight
                // Centers a scaled front card inside its slot; with scale 1 this is 0. A negative
                // padding sum is subtracted.
                offset = if (paddingGap < 0) {
                    //第一个Item位移量
                    (mItemWidth - mItemWidth * firstScale) / middleValue - paddingGap
                } else {
                    //第一个Item位移量
                    (mItemWidth - mItemWidth * firstScale) / middleValue
                }
            }
        }
        return offset
    }

    /**
     * Item位移计算
     */
    private fun calculateHorizontalCycleOffset(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        var offset: Float
        when {
            position >= firstVisiblePos -> {
                offset = calculateHorizontalBaseOffset(firstScale, firstVisiblePos, position)
            }
            else -> {
                //getPaddingLeft和getPaddingRight是为了使Item能在合适的位置
                val paddingGap = paddingLeft + paddingRight
                offset = if (paddingGap < 0) {
                    //第一个Item位移量
                    (mItemWidth - mItemWidth * firstScale) / middleValue - paddingGap
                } else {
                    //第一个Item位移量
                    (mItemWidth - mItemWidth * firstScale) / middleValue
                }
            }
        }
        return offset
    }

    /**
     * Item位移基础计算，处理超过最底部不动的情况
     */
    private fun calculateHorizontalBaseOffset(firstScale: Float, firstVisiblePos: Int, position: Int): Float {
        var offset: Float
        //getPaddingLeft和getPaddingRight是为了使Item能在合适的位置
        val paddingGap = paddingLeft + paddingRight
        when {
            // On a card boundary every card behind the front one moves a full scaled width off its
            // slot.
            isOffsetComplete(mTotalOffset) -> {
                offset = if (paddingGap < 0) {
                    -(mItemWidth * firstScale) - paddingGap
                } else {
                    -(mItemWidth * firstScale)
                }
            }
            else -> {
                val initRatio = getInitOffsetRatioValue()
                // Between boundaries, every card behind the front one gets the same peek, which
                // shrinks as the move progresses, e.g. width 600, ratio 0.0333 and progress 0.5
                // give about 10 px.
                offset = (mItemWidth - mItemWidth * firstScale) / middleValue +
                        (initRatio - getOffsetRatio() * initRatio) * mItemWidth * firstScale
                if (paddingGap < 0) {
                    offset -= paddingGap
                }
            }
        }
        return offset
    }

    /**
     * 计算透明度
     */
    private fun calculateHorizontalAlpha(firstVisiblePos: Int, position: Int): Float {
        var alpha: Float
        when {
            position > firstVisiblePos -> {
                alpha = calculateHorizontalBaseAlpha()
            }
            // At rest the front card is fully opaque; during a move it fades, e.g. progress 0.2
            // and alphaFactor 1 give 0.45 - 0.2 = 0.25, and it reaches 0 at 0.45.
            isOffsetComplete(mTotalOffset) -> alpha = 1f
            else -> {
                val offsetRatio = getOffsetRatio()
                alpha = (alphaRatio - offsetRatio) * stackConfig.alphaFactor
                alpha = getValidAlpha(alpha)
            }
        }
        return alpha
    }

    private fun calculateHorizontalCycleAlpha(firstVisiblePos: Int, position: Int): Float {
        var alpha: Float
        when {
            position >= firstVisiblePos -> {
                alpha = calculateHorizontalBaseAlpha()
            }
            isOffsetComplete(mTotalOffset) -> alpha = 1f
            else -> {
                val offsetRatio = getOffsetRatio()
                // Used only while the offset is negative, where the progress is between -1 and 0,
                // e.g. progress -0.5 and alphaFactor 1 give 1.5 × 0.967, which is clamped to 1.
                alpha = (1 - offsetRatio * stackConfig.alphaFactor) * (1f - getInitOffsetRatioValue())
                if (alpha > 1f) {
                    alpha = 1f
                } else if (alpha < 0f) {
                    alpha = 0f
                }
            }
        }
        return alpha
    }

    private fun calculateHorizontalBaseAlpha(): Float {
        var alpha: Float
        // At rest the cards behind the front one are fully transparent, so only the front card
        // shows.
        if (isOffsetComplete(mTotalOffset)) {
            alpha = 0f
        } else {
            val initRatio = getInitOffsetRatioValue()
            val offsetRatio = getOffsetRatio()
            // E.g. ratio 0.0333, progress 0.5 and alphaFactor 1 give about 0.983 before clamping.
            alpha = (1f - initRatio + initRatio * offsetRatio) * stackConfig.alphaFactor
            alpha = getValidAlpha(alpha)
        }
        return alpha
    }

    /**
     * 有效的透明度
     */
    private fun getValidAlpha(alpha: Float) = if (alpha > 1f) {
        1f
    } else if (alpha < 0f) {
        0f
    } else {
        alpha
    }

    /**
     * 判断position是否在当前数据范围内
     */
    private fun judgePosition(position: Int): Boolean {
        val state = state
        // Before any layout state is stored, every position is accepted.
        return state == null || position < state.itemCount
    }

    private fun getOffsetRatio(): Float {
        if (mItemWidth == 0) {
            return 0f
        }
        // The fractional part of the offset in item widths, e.g. 250 / 100 gives 0.5 and -30 / 100
        // gives -0.3, because the integer division truncates toward zero.
        return mTotalOffset * 1.0f / mItemWidth - mTotalOffset / mItemWidth
    }

    private fun recycleHorizontally(view: View?, dx: Int): Boolean {
        // True when the view, shifted by dx, would cross the left edge or pass the right edge of
        // the RecyclerView.
        return view != null && (view.left - dx < 0 || view.right - dx > width)
    }

    private fun isOffsetComplete(offset: Int): Boolean {
        return if (mItemWidth == 0) {
            true
        } else {
            // Any multiple of the width counts, including negative ones, since Kotlin's remainder
            // is 0 for them too.
            offset % mItemWidth == 0
        }
    }

    private fun getInitOffsetRatioValue(): Float {
        val defaultValue = initOffsetRatio
        // The smaller of the fixed ratio and 30 px over the width, e.g. width 600 keeps 0.0333 and
        // width 1200 gives 0.025.
        return if (mItemWidth == 0) {
            defaultValue
        } else min(defaultValue, (initOffsetPx / mItemWidth).toFloat())
    }

    private fun getHorizontalFirstScale(): Float {
        // The front card is never scaled, so the centering terms that depend on this value are 0.
        return 1f
    }

    private fun getHorizontalItemOffset(firstScale: Float): Float {
        // The vertical shift that centers a scaled card, which is 0 at scale 1.
        return if (stackConfig.fixedItemSize) {
            (mItemHeight - mItemHeight * firstScale) / middleValue
        } else {
            0f
        }
    }

    private fun computeHorizontalSettleDuration(dx: Int, xvel: Float): Int {
        if (mItemWidth == 0) {
            return stackConfig.duration
        }
        // Auto-cycling passes one full width and no velocity, giving half of stackConfig.duration, e.g.
        // 300 from 600. The velocity term adds time only when xvel is positive.
        val distanceRatio = dx * 0.5f / mItemWidth

        val velocity = when {
            xvel > 0f -> {
                mMinVelocity * 0.5f / xvel
            }
            else -> 0f
        }
        // E.g. scrollToPosition over 3 widths with duration 600 gives 1.5 × 600 = 900.
        val duration = (distanceRatio + velocity) * stackConfig.duration
        return duration.toInt()
    }

    private fun fillHorizontalCycleItemView(recycler: RecyclerView.Recycler, dx: Int, isCycle: Boolean): Int {
        detachAndScrapAttachedViews(recycler)
        //所有Item的非即时（在位移动画过程中，并非实际）的位移累加
        mTotalOffset += dx
        val firstVisiblePos: Int
        val secondVisiblePos: Int
        //先减少显示区外的Item，进行回收操作
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child != null && recycleHorizontally(child, dx)) {
                    removeAndRecycleView(child, recycler)
                }
            }
        }
        if (mItemWidth <= 0) {
            return dx
        }
        // Wraps the offset back by one full cycle, e.g. 5 items of width 100: 520 becomes 20 and
        // -510 becomes -10; only one cycle is removed per call.
        if (mTotalOffset >= itemCount * mItemWidth) {
            mTotalOffset -= itemCount * mItemWidth
        } else if (mTotalOffset <= -itemCount * mItemWidth) {
            mTotalOffset += itemCount * mItemWidth
        }
        // This value can be negative, because a negative offset selects cards counted back from
        // the end.
        firstVisiblePos = getOffsetWidthRatio(mTotalOffset, mItemWidth)
        secondVisiblePos = firstVisiblePos + stackConfig.visibleCount
        val topBound = firstVisiblePos - 1
        val view = mutableListOf<View>()
        // Maps each slot index into the adapter range, e.g. with 5 items, -1 becomes 4 and 6
        // becomes 1.
        for (i in topBound..secondVisiblePos) {
            when {
                i < -itemCount -> {
                    // For indices below -itemCount, two whole cycles are added.
                    val valuePos = middleValue * itemCount + i
                    if (judgePosition(valuePos)) {
                        val scrap = recycler.getViewForPosition(valuePos)
                        view.add(scrap)
                    }
                }
                i < 0 -> {
                    val valuePos = itemCount + i
                    if (judgePosition(valuePos)) {
                        val scrap = recycler.getViewForPosition(valuePos)
                        view.add(scrap)
                    }
                }
                i >= itemCount -> {
                    val valuePos = i - itemCount
                    if (judgePosition(valuePos)) {
                        val scrap = recycler.getViewForPosition(valuePos)
                        view.add(scrap)
                    }
                }
                else -> {
                    if (judgePosition(i)) {
                        val scrap = recycler.getViewForPosition(i)
                        view.add(scrap)
                    }
                }
            }
        }
        //第一个Item的缩放比例
        val firstScale = getHorizontalFirstScale()
        //每Item相对于正常状态垂直方向上的偏移量
        val itemOffset = getHorizontalItemOffset(firstScale)
        // The list runs from the card behind the previous one to the back card, so adding in
        // reverse puts the front of the stack on top.
        for (i in view.indices.reversed()) {
            val itemView = view[i]
            // The list index stands in for position and 1 for the front card, so index 1 (the card
            // at firstVisiblePos) is treated as the front and index 0 as the card before it.
            fillHorizontalBaseItemView(itemView, firstScale, itemOffset, 1, i, isCycle)
        }
        return dx
    }

    private fun resolveInitialOffset(): Int {
        // Only the upper bound is clamped, e.g. initialPosition 7 with 5 items becomes 4.
        var initScrollPosition = if (stackConfig.initialPosition >= itemCount) {
            itemCount - 1
        } else {
            stackConfig.initialPosition
        }
        var initOffset = initScrollPosition * mItemWidth

        // A pending scrollToPosition takes priority over initialPosition and is cleared, so it
        // applies once.
        if (mPendingScrollPosition != -1) {
            initOffset = mPendingScrollPosition * mItemWidth
            mPendingScrollPosition = -1
        }

        // E.g. position 4, width 300 and direction -1 give -1200, which fillItemView turns back
        // into +1200.
        return stackConfig.direction * initOffset
    }

    private fun startAutoCycle() {
        if (!stackConfig.loopEnabled) {
            return
        }
        if (itemCount <= 1) {
            return
        }
        if (!stackConfig.autoCycleEnabled) {
            return
        }
        mRecyclerView?.removeCallbacks(mAutoCycleRunnable)
        // Removing first keeps at most one pending run; the delay is duration plus autoCycleDelay,
        // e.g. 600 + 3000 gives 3600 ms.
        mRecyclerView?.postDelayed(mAutoCycleRunnable, (stackConfig.duration + stackConfig.autoCycleDelay).toLong())
    }

    private fun stopAutoCycle() {
        if (!stackConfig.loopEnabled) {
            return
        }
        if (itemCount <= 1) {
            return
        }
        if (!stackConfig.autoCycleEnabled) {
            return
        }
        mRecyclerView?.removeCallbacks(mAutoCycleRunnable)
    }

    private fun setScrollStateIdle() {
        try {
            if (sSetScrollState == null) {
                // Looks up RecyclerView's declared setScrollState method by reflection once and
                // caches it; any exception is only printed.
                sSetScrollState = (RecyclerView::class.java as Class<*>).getDeclaredMethod("setScrollState", Int::class.javaPrimitiveType)
            }
            sSetScrollState?.isAccessible = true
            sSetScrollState?.invoke(mRecyclerView, RecyclerView.SCROLL_STATE_IDLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
