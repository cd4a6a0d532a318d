/*
 * An ExpandableListView with a built-in load-more footer and nested-scroll cooperation. Each
 * constructor adds a LoadMoreFooterLayout as a non-selectable footer. The show methods switch the
 * footer's state and set stopPullLoad, which decides whether reaching the end of the list starts a
 * load. setOnLoadMoreListener installs both the scroll listener and the footer tap handler, and
 * each of them calls onLoadMore. Touch dispatch and over-scrolling report movement to every
 * CommentListView.ScrollParent ancestor, so an outer scroller can take the gesture.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.Adapter
import android.widget.ExpandableListView

class CustomExpandListView : ExpandableListView {
    /**
     * While this is true, reaching the end of the list does not start a load, though a footer tap
     * still does.
     */
    private var stopPullLoad: Boolean = false
    private val footerLayout: LoadMoreFooterLayout

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        footerLayout = LoadMoreFooterLayout(context)
        // The footer is added in the constructor, before any adapter can be set, and false makes
        // it unselectable.
        super.addFooterView(footerLayout, null, false)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        footerLayout = LoadMoreFooterLayout(context)
        super.addFooterView(footerLayout, null, false)
    }

    fun setIfStopPullLoad(ifStopPullLoad: Boolean) {
        this.stopPullLoad = ifStopPullLoad
    }

    fun getIfStopPullLoad(): Boolean {
        return stopPullLoad
    }

    /**
     * 上拉加载
     */
    interface OnLoadMoreListener {
        fun onLoadMore(fromTrigger: Boolean)

        fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int)
    }

    fun setEndClickable(isClickable: Boolean)  {
        footerLayout.setEndClickable(isClickable)
    }

    fun setContainerViewBg(color: Int) {
        footerLayout.getContainerView()?.let {
            it.setBackgroundColor(color)
        }
    }

    fun showEndFooter() {
        footerLayout.visibility = View.VISIBLE
        footerLayout.showEndState()
        setIfStopPullLoad(false)
    }

    fun showPullFooter() {
        footerLayout.visibility = View.VISIBLE
        footerLayout.showLoadMore()
        setIfStopPullLoad(true)
    }

    /** A page failed to load: the footer offers a tap to load again. */
    fun showErrorFooter() {
        showPullFooter()
    }

    fun showLoadingFooter() {
        footerLayout.visibility = View.VISIBLE
        footerLayout.showLoading()
        // Setting the flag here stops a second idle-at-end event from requesting more while a load
        // is running.
        setIfStopPullLoad(true)
    }

    fun hideFooter() {
        // INVISIBLE keeps the footer's row height in the list, unlike GONE.
        footerLayout.visibility = View.INVISIBLE
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        // This replaces any earlier scroll listener, and a later setOnScrollListener call would
        // drop the load-more trigger.
        super.setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // count includes the footer row. With 20 items it is 21, so a load starts once
                // position 20 is visible and scrolling has stopped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.lastVisiblePosition == view.count - 1) {
                    if (!getIfStopPullLoad()) {
                        showLoadingFooter()
                        listener.onLoadMore(true)
                    }
                }
            }

            override fun onScroll( view: AbsListView,
                                    firstVisibleItem: Int,
                                    visibleItemCount: Int,
                                    totalItemCount: Int ) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }
        })
        // Taps load regardless of stopPullLoad. onLoadMore gets false here and true from the
        // scroll path.
        footerLayout.setOnFooterClickListener {
            showLoadingFooter()
            listener.onLoadMore(false)
        }
    }

    private var supportNestListView = true
    private var lastTouchY: Float = 0F

    fun setSupportNestListView(supportNestListView: Boolean) {
        this.supportNestListView = supportNestListView
    }

    private fun isAtTop(): Boolean {
        val currentAdapter: Adapter? = adapter
        // A missing or empty adapter counts as being at the top.
        if (currentAdapter == null || currentAdapter.count <= 0) return true
        if (firstVisiblePosition > 0) {
            return false
        }
        val childCount = getChildAt(0)
        // The list is at the top only when the first row's top has not moved above the top
        // padding.
        return !(childCount == null || childCount.top < paddingTop)
    }

    /**
     * On down, this asks the parent not to intercept. On move, every ScrollParent
     * ancestor may consume the delta. If the whole upward delta is consumed, or the finger moves
     * down while the list is at the top, the gesture goes back to the parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (supportNestListView) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (ev.action == MotionEvent.ACTION_MOVE) {
                var callback = parent
                val delta = intArrayOf(0)
                // This is positive when the finger moves up: from y 300 to 290 gives 10.
                // lastTouchY is refreshed on every event, including down, so the value is the
                // change since the previous event.
                val directionDelta = (lastTouchY - ev.getY()).toInt()
                while (callback != null) {
                    if (callback is CommentListView.ScrollParent) {
                        callback.onPreScroll(this, directionDelta, delta)
                    }
                    callback = callback.getParent()
                }
                // Ancestors report what they used through delta[0]. When that equals the whole
                // upward move, the list returns false and does not scroll itself.
                if (directionDelta > 0 && delta.get(0) == directionDelta) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
                // A downward drag while the list is already at its top is handed back to the
                // parent.
                if (directionDelta < 0 && isAtTop()) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
            lastTouchY = ev.getY()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun overScrollBy( deltaX: Int,
                               deltaY: Int,
                               scrollX: Int,
                               scrollY: Int,
                               scrollRangeX: Int,
                               scrollRangeY: Int,
                               maxOverScrollX: Int,
                               maxOverScrollY: Int,
                               isTouchEvent: Boolean ): Boolean {
        val result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
        // Every ScrollParent ancestor receives deltaY after super runs, and super's
        // result is returned unchanged.
        var callback = parent
        while (callback != null) {
            if (callback is CommentListView.ScrollParent) {
                (callback as CommentListView.ScrollParent).onOverScroll(deltaY)
            }
            callback = callback.getParent()
        }
        return result
    }
}
