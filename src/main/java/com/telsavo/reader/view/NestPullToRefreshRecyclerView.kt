/*
 * Swaps in SupportNestRecyclerView as the refreshable list. That list implements
 * CommentListView.ScrollParent. Its onPreScroll reports every positive dx as consumed until
 * checkIsScrolledToEnd finds the last item's bottom inside the list's padded area.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView

class NestPullToRefreshRecyclerView
constructor(context: Context?, attrs: AttributeSet?) :
    PullToRefreshRecyclerView(context, attrs) {

    // A null context falls back to the library's default refreshable view.
    override fun createRefreshableView(context: Context?, attrs: AttributeSet?): RecyclerView {
        return context?.let {
            SupportNestRecyclerView(
                context,
                attrs
            )
        } ?: super.createRefreshableView(context, attrs)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    class SupportNestRecyclerView : androidx.recyclerview.widget.RecyclerView,
        CommentListView.ScrollParent {

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
        )

        /**
         * 嵌套滑动处理，未滑动到底部时由checkIsScrolledToEnd判断并消耗滑动量
         */
        override fun onPreScroll(target: View?, dx: Int, consumed: IntArray?) {
            // Writing dx into consumed[0] tells the caller the whole amount was used; a null or
            // empty array, a zero or negative dx, or a list already at its end leaves consumed
            // untouched.
            if (consumed?.isNotEmpty() == true && dx > 0 && !checkIsScrolledToEnd()) {
                consumed[0] = dx//消耗滑动量dx
            }
        }

        /**
         * Left empty, so over-scroll reports are ignored.
         */
        override fun onOverScroll(overScroll: Int) {
        }

        /**
         * 判断竖向列表是否已滑动到底部（最后一项底部已可见）
         */
        fun checkIsScrolledToEnd(): Boolean {
            // Other layout managers and horizontal lists never count as at the end, so onPreScroll
            // keeps consuming every positive dx for them.
            val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return false
            if (linearLayoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                return false
            }
            val itemCount = adapter?.itemCount ?: 0
            // An empty adapter, no attached children, or no visible position all count as at the
            // end, so nothing is consumed.
            if (itemCount <= 0) return true
            if (childCount <= 0) return true
            val lastChildIndex = linearLayoutManager.findLastVisibleItemPosition()
            if (lastChildIndex < 0) return true
            // A position with no attached view counts as not at the end.
            val childView = linearLayoutManager.findViewByPosition(lastChildIndex) ?: return false
            if (this != childView.parent) {
                return false
            }
            if (childView.layoutParams is RecyclerView.LayoutParams) {
                val holder = getChildViewHolder(childView)

                // adapterPosition is -1 while adapter changes are pending; that case counts as not
                // at the end.
                if (holder != null && holder.adapterPosition >= 0) {
                    val itemPosition = holder.adapterPosition
                    val itemCount1 = adapter?.itemCount ?: 0

                    // True only when this view shows the last adapter item and its bottom value is
                    // not greater than this list's content bottom, in this list's own coordinates.
                    if (itemPosition == itemCount1 - 1) {
                        // With height 1000 and paddingBottom 20, a last child whose bottom is at
                        // 980 or less counts as scrolled to the end.
                        if (childView.bottom <= height - paddingBottom) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
