/*
 * Base for feed cards that show a horizontal RecyclerView banner which advances by itself.
 * createView inflates the layout once and builds a horizontal layout manager with a slowed smooth
 * scroller. onBind, or onViewCreated from saved state, builds the adapter from the first non-empty
 * BannerBean list and calls applyData, which positions the list and restarts auto-scroll. The
 * timer is an endlessly repeating ValueAnimator whose duration is the delay, and each repeat calls
 * the subclass's onAutoScrollTick. Touches, page changes and a VisibilityController pause or
 * resume it, and release cancels it and clears images in visible items.
 */
package com.telsavo.reader.ui.card.module

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.PositionCallback
import app.card.feed.VisibilityController
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.BannerBean
import com.telsavo.reader.ui.card.view.RoundImageView
import java.lang.ref.WeakReference

abstract class BaseAutoBannerModule(context: Context?) :
    CardModule(context) {

    /**
     * Set in createView, so createView must run before onBind for setupAdapter to attach the
     * adapter and layout manager.
     */
    var recyclerView: RecyclerView? = null
        private set
    var layoutManager: LinearLayoutManager? = null
        private set
    var adapter: RecyclerView.Adapter<*>? = null
        private set
    /**
     * Holds the list size applied last. The jump to the start position in applyData repeats only
     * when this size changes.
     */
    var itemCount: Int = 0
        private set
    private var animator: ValueAnimator? = null
    private var stateList: VisibilityController? = null
    private var running: Boolean = false
    /**
     * Auto-scroll interval in milliseconds, reused by startAutoScroll. It keeps its last accepted
     * value until clampDelay sees a non-positive one.
     */
    private var delay: Long = 0

    /**
     * Used by calculateSpeedPerPixel as milliseconds per inch. At 480 dpi, 60 / 480 = 0.125 ms per
     * pixel, so 800 px takes 100 ms.
     */
    val speedPerInches = 60f
    private val minCount = 2
    /**
     * applyData jumps to itemCount * scrollGap, a multiple of the item count. For example, 5 items
     * give position 500, and the jump happens only when the adapter reports more items than that.
     */
    val scrollGap = 100
    private val initialPrefetchItemCount = 3
    /**
     * Measured in dp: after the jump, the list is pulled back by this many dp.
     */
    val scroll2NextItemThreshHold = 4
    private val smoothScrollBy2End = 1

    abstract fun getLayoutId(): Int

    abstract fun getDelaySeconds(): Int

    abstract fun getSnapHelper(): SnapHelper

    abstract fun isDelayBook(delay: Long): Boolean

    abstract fun createAdapter(): RecyclerView.Adapter<*>

    abstract fun onBindList(data: List<*>?)

    abstract fun onBindData(cardData: CardData<*>?)

    open fun onRecyclerScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

    }

    open fun onRecyclerScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

    }

    /**
     * Called once per animator repeat, i.e. every delay milliseconds. It receives the RecyclerView
     * the animator was created with, which may be null once that view has been collected.
     */
    abstract fun onAutoScrollTick(recyclerView: RecyclerView?)

    /**
     * Holds the module only weakly, so registering it with a VisibilityController does not keep
     * the module alive. A visible state resumes auto-scroll through onDestroy, and a hidden state
     * pauses it through onCreate.
     */
    private val stateCallback: VisibilityController.StateListener =
        WeakStateListener(this)

    /**
     * An itemDiv above 1 pauses auto-scroll through onCreate; 1 or less resumes it through
     * onDestroy.
     */
    val pageChangeListener = PositionCallback { itemDiv ->
        if (itemDiv > 1) {
            onCreate()
        } else {
            onDestroy()
        }
    }

    override fun release() {
        super.release()
        // Nulling the animator and clearing running make the next scheduleScroll build and start a
        // fresh animator instead of returning early.
        animator?.cancel()
        animator = null
        running = false
        // Only visible, laid-out holders are walked. Any error while clearing their images is
        // printed and ignored.
        try {
            val lm = layoutManager
            val recycler = recyclerView
            if (recycler != null && lm != null) {
                val firstItem = lm.findFirstVisibleItemPosition()
                val lastItem = lm.findLastVisibleItemPosition()
                for (i in firstItem..lastItem) {
                    val viewHolder = recycler.findViewHolderForLayoutPosition(i)
                    if (viewHolder != null) {
                        recycleViews(viewHolder.itemView)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Only a non-positive value changes the stored delay, setting it to 0. A positive value leaves
     * the stored delay as it was.
     */
    open fun clampDelay(delay: Long) {
        if (delay <= 0) {
            this.delay = 0
        }
    }

    /**
     * In this class, onCreate pauses auto-scroll and onDestroy resumes it; the page and visibility
     * listeners rely on that mapping.
     */
    override fun onCreate() {
        stopAutoScroll()
    }

    open fun stopAutoScroll() {
        if (!running) {
            return
        }
        running = false
        animator?.cancel()
    }

    override fun onDestroy() {
        startAutoScroll()
    }

    open fun startAutoScroll() {
        // Resumes with the stored delay. scheduleScroll still refuses it if isDelayBook rejects
        // the delay or the controller reports hidden.
        scheduleScroll(delay)
    }

    open fun registerTouchListener() {
        val recycler = recyclerView ?: return
        recycler.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private var lastDownTime: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // When auto-scroll is disabled for the current delay, touches are left entirely to
                // the RecyclerView.
                if (isTouchLocked()) {
                    return false
                }
                return when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A press pauses auto-scroll and records the time. The event is not
                        // intercepted, so child views still see the press.
                        lastDownTime = System.currentTimeMillis()
                        stopAutoScroll()
                        false
                    }

                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP,
                    -> {
                        startAutoScroll()
                        // A long press consumes the gesture
                        if (System.currentTimeMillis() - lastDownTime > 1000) {
                            // Intercepting here cancels the gesture for child views, so a press
                            // held over 1000 ms does not reach an item's click listener.
                            return true
                        }
                        false
                    }

                    else -> false
                }
            }


            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    open fun scheduleScroll(delay: Long) {
        // Refused when isDelayBook rejects the delay or the bound controller reports hidden. With
        // no controller bound, the state never counts as busy.
        if (isAutoScrollDisabled(delay) || isStateBusy()) {
            return
        }
        // The same delay while already running is a no-op, so repeated binds do not reset the
        // timer mid-interval.
        if (delay == this.delay && running) {
            return
        }
        this.delay = delay
        running = true
        if (animator == null) {
            // Endless animator; every repeat triggers one auto-scroll tick
            animator = ValueAnimator.ofInt(0, 1).apply {
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                addListener(WeakAnimatorListener(this@BaseAutoBannerModule, recyclerView))
            }
        } else {
            // cancel stops a running animator, so the isRunning check below is false and start
            // restarts it with the new duration.
            animator?.cancel()
        }
        animator?.duration = delay
        if (animator?.isRunning != true) {
            animator?.start()
        }
    }

    open fun restartAutoScroll() {
        // getDelaySeconds is in seconds; for example, 3 gives a 3000 ms tick.
        val millis = getDelaySeconds() * 1000L
        if (!isAutoScrollDisabled(millis)) {
            scheduleScroll(millis)
        } else {
            clampDelay(millis)
            stopAutoScroll()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        val cardData = savedInstanceState.getSerializable(CardData.KEY) as CardData<*>?
        val bannerBean = cardData?.data as? BannerBean
        val dataList = bannerBean?.data
        setupAdapter(bannerBean, dataList)
        onBindData(cardData)
        applyData(dataList)
    }

    fun setupAdapter(bannerBean: BannerBean?, dataList: List<*>?) {
        if (bannerBean == null) {
            return
        }
        // A null or empty list leaves adapter null, so the next onBind tries setup again.
        if (dataList?.isNotEmpty() != true) {
            return
        }
        adapter = createAdapter()
        val recycler = recyclerView
        if (recycler != null) {
            recycler.layoutManager = layoutManager
            recycler.adapter = adapter
            getSnapHelper().attachToRecyclerView(recycler)
        }
    }

    override fun onBind(cardData: CardData<*>?) {
        val data = cardData?.data
        val bannerBean = data as? BannerBean
        val list = bannerBean?.data
        // The first bind builds the adapter before onBindData. Later binds update the data first
        // and then refresh the whole adapter.
        if (adapter == null) {
            setupAdapter(bannerBean, list)
            onBindData(cardData)
        } else {
            onBindData(cardData)
            notifyAdapterChanged()
        }
        applyData(list)
    }

    open fun isTouchLocked(): Boolean {
        return isAutoScrollDisabled(delay)
    }

    open fun isAutoScrollDisabled(delay: Long): Boolean {
        return !isDelayBook(delay)
    }

    open fun isStateBusy(): Boolean {
        return stateList?.isVisible() == false
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): View? {
        val freshView = rootView == null
        // The root view is inflated once and reused. The scroll and touch listeners below are
        // added only on that first pass, so repeated createView calls do not stack them, while a
        // new layout manager is built on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(),
                container, false)
        }
        recyclerView = rootView.findViewById(R.id.rv_card_content)
        val layoutManagerLocal = object : LinearLayoutManager(
            this.context,
            HORIZONTAL,
            false
        ) {
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int,
            ) {
                val linearSmoothScroller = object : LinearSmoothScroller(this@BaseAutoBannerModule.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        return speedPerInches / displayMetrics.densityDpi
                    }
                }
                linearSmoothScroller.targetPosition = position
                startSmoothScroll(linearSmoothScroller)
            }
        }
        this.layoutManager = layoutManagerLocal
        layoutManagerLocal.initialPrefetchItemCount = initialPrefetchItemCount
        OrientationHelper.createHorizontalHelper(layoutManagerLocal)
        if (freshView) recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                onRecyclerScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onRecyclerScrolled(recyclerView, dx, dy)
            }
        })
        if (freshView) registerTouchListener()
        return rootView
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun notifyAdapterChanged() {
        try {
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class WeakStateListener(module: BaseAutoBannerModule) : VisibilityController.StateListener {
        private val moduleRef: WeakReference<BaseAutoBannerModule> = WeakReference(module)

        override fun onStateChanged(isVisible: Boolean) {
            val module = moduleRef.get() ?: return
            if (isVisible) {
                module.onDestroy()
            } else {
                module.onCreate()
            }
        }
    }

    fun scrollToItem(count: Int) {
        recyclerView?.scrollToPosition(count * scrollGap)
    }

    fun applyData(dataList: List<*>?) {
        onBindList(dataList)
        // Lists with no items or a single item only get onBindList; they are neither positioned
        // nor restart auto-scroll.
        if (dataList?.isNotEmpty() != true || dataList.size < minCount) {
            return
        }
        recyclerView?.smoothScrollBy(smoothScrollBy2End, 0)
        if (itemCount != dataList.size) {
            itemCount = dataList.size
            // Deferred with post and guarded by canScroll. With 4 items, the list jumps to
            // position 400 only if the adapter reports more than 400 items, then scrolls back 4 dp
            // converted to pixels.
            recyclerView?.post {
                val recycler = recyclerView ?: return@post
                val adapter = recycler.adapter
                val canScroll = adapter != null && itemCount * scrollGap < adapter.itemCount
                if (canScroll) {
                    scrollToItem(itemCount)
                    recycler.smoothScrollBy(-DisplayUtils.dipToPxInt(scroll2NextItemThreshHold.toFloat()), 0)
                }
            }
        }
        restartAutoScroll()
    }

    private class WeakAnimatorListener(module: BaseAutoBannerModule, view: RecyclerView?) :
        Animator.AnimatorListener {

        private val viewRef: WeakReference<RecyclerView?> = WeakReference(view)
        private val moduleRef: WeakReference<BaseAutoBannerModule> = WeakReference(module)

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        /**
         * Each repeat of the endless animator is one tick. Nothing happens once the module has
         * been collected.
         */
        override fun onAnimationRepeat(animation: Animator) {
            val module = moduleRef.get() ?: return
            module.onAutoScrollTick(viewRef.get())
        }

        override fun onAnimationCancel(animation: Animator) {
        }
    }

    /**
     * Walks the view tree depth first and clears the tag and image on each RoundImageView. Other
     * leaf views are left as they are.
     */
    open fun recycleViews(itemView: View) {
        when (itemView) {
            is ViewGroup -> {
                val counts = itemView.childCount
                if (counts > 0) {
                    for (i in 0..<counts) {
                        val child = itemView.getChildAt(i)
                        recycleViews(child)
                    }
                }
            }

            is RoundImageView -> {
                itemView.setTag(2131298121, null)
                itemView.setImageResource(0)
            }
        }
    }

    /**
     * isStateBusy also reads this controller, so binding one lets a hidden state block
     * scheduleScroll.
     */
    fun bindPlayerState(controller: VisibilityController?) {
        stateList = controller
        stateList?.addListener(stateCallback)
    }
}
