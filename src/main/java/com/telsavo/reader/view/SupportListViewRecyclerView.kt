/*
 * Lets a nested list share vertical drags with the scroll containers around it. On DOWN it stops
 * its parent from intercepting. On each MOVE it offers the drag to every
 * CommentListView.ScrollParent ancestor, then either keeps the gesture or hands it back. isAtTop
 * decides the downward case, and overScrollBy passes over-scroll deltas up the same chain of
 * ancestors.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that passes vertical drags on to any ancestor implementing
 * CommentListView.ScrollParent when that ancestor takes the whole upward drag or this
 * list is already at its top.
 */
class SupportListViewRecyclerView : RecyclerView {

    // 在 CommentListView 当中使用时设置此值为 true
    // 用来解决嵌套滚动中的手势冲突 SupportListViewRecyclerView#dispatchTouchEvent
    private var hasCommentListView = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returns null for a null view or for a view with no parent, so getChildViewHolder is only
     * called for an attached view.
     */
    fun findViewHolder(recyclerView: RecyclerView, ancestor: View?): RecyclerView.ViewHolder? {
        if (ancestor == null) return null
        if (ancestor.parent == null) return null
        return recyclerView.getChildViewHolder(ancestor)
    }

    /**
     * An empty or missing adapter, no attached children, or a missing first view or holder all
     * count as being at the top. With a LinearLayoutManager the result is false only if the first
     * attached child is past adapter position 0, or if its top is above the top padding. For
     * example, top 4 with paddingTop 16 gives false. Any other layout manager gives true.
     */
    fun isAtTop(): Boolean {
        if (adapter?.itemCount ?: 0 <= 0) {
            return true
        }

        if (childCount <= 0) {
            return true
        }

        val layoutManager = layoutManager

        if (layoutManager is LinearLayoutManager) {
            val first = getChildAt(0)
            if (first != null) {
                val viewHolder = findViewHolder(this, first)
                if (viewHolder != null) {
                    if (viewHolder.adapterPosition > 0) {
                        return false
                    }
                    if (first.top < paddingTop) {
                        return false
                    }
                } else {
                    return true
                }
            } else {
                return true
            }
        }
        return true
    }

    // 通过 dispatchTouchEvent + requestDisallowInterceptTouchEvent 来解决嵌套滚动中的手势冲突
    var lastTouchY = 0.0f
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (hasCommentListView) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Claiming the gesture at DOWN keeps ancestors from intercepting before the
                // direction of the drag is known.
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_MOVE) {

                var viewParent: ViewParent? = parent

                // dy is positive when the finger moves up: lastTouchY 500 and y 480 give dy 20.
                // Every ScrollParent ancestor shares the one consumed slot.
                val dy: Int = (lastTouchY - event.y).toInt()
                val consumed = intArrayOf(0)

                while (viewParent != null) {
                    if (viewParent is CommentListView.ScrollParent) {
                        (viewParent as CommentListView.ScrollParent).onPreScroll(this, dy, consumed)
                    }
                    viewParent = viewParent.parent
                }

                if (dy > 0) {
                    // The gesture is released only if the ancestors together took the whole upward
                    // drag. Returning here skips the lastTouchY update, so the next MOVE measures
                    // from the last Y this view handled.
                    if (consumed[0] == dy) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                } else if (dy < 0) {
                    // A downward drag on a list already at its top goes to the ancestors instead.
                    if (isAtTop()) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        return false
                    }
                }
            }
            lastTouchY = event.y
        }
        return super.dispatchTouchEvent(event)
    }



    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        val isOverScrolled = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)

        // Every ScrollParent ancestor gets deltaY, whether or not super reported an over-scroll.
        var parent = parent
        while (parent != null) {
            if (parent is CommentListView.ScrollParent) {
                (parent as CommentListView.ScrollParent).onOverScroll(deltaY)
            }
            parent = parent.getParent()
        }

        return isOverScrolled

    }

    /**
     * When this is false, dispatchTouchEvent goes straight to RecyclerView and lastTouchY is no
     * longer updated.
     */
    fun setHasCommentListView(hasCommentListView: Boolean) {
        this.hasCommentListView = hasCommentListView
    }

}
