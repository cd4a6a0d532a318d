/*
 * Handles horizontal swipes on a stack of single-book cards. While a card is dragged it tilts, and
 * the cards beneath it grow and rise toward the next level. A finished swipe moves the swiped book
 * from its position to the end of the adapter's list, redraws the list, reports the book to the
 * listener and logs a click. When a drag is selected, clipping on the enclosing LinearLayout and
 * NestedRecyclerView is turned off and AutoBuyToggleEvent(false) is posted. clearView turns
 * clipping back on, resets the tilt and posts AutoBuyToggleEvent(true). Dragging to reorder is
 * disabled.
 */
package com.telsavo.reader.ui.card.callback

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.book.card.listener.BookCardListener
import app.event.AutoBuyToggleEvent
import analytics.events.EventTracker
import com.telsavo.reader.ui.card.adapter.SingleBookRecommendAnimationAdapter
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.view.NestedRecyclerView
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * 自定义ItemTouchHelper回调，用于处理ItemTouch事件
 *
 * @property adapter 适配器对象
 * @property view 当前触摸的View
 * @property swipedListener 书籍卡片监听器对象
 */
@Suppress("OVERRIDE_DEPRECATION")
class CardItemTouchHelperCallBack(
    private val adapter: SingleBookRecommendAnimationAdapter,
    private val view: View,
    private val swipedListener: BookCardListener
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * 获取滑动距离
     *
     * @param recyclerView RecyclerView对象
     * @param viewHolder ViewHolder对象
     */
    private fun getSwipeDistance(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Float {
        // The swipe threshold fraction times the width gives the distance used to normalize dX,
        // e.g. 1080 px wide × 0.25 = 270 px.
        return recyclerView.width * getSwipeThreshold(viewHolder)
    }

    /**
     * 获取滑动阈值，用于判断是否触发滑动操作的最小滑动距离。
     *
     * @param viewHolder ViewHolder对象
     * @return 滑动阈值
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // ItemTouchHelper treats a release past this fraction of the width as a swipe, and
        // getSwipeDistance reuses the value as the full-tilt distance.
        return 0.25f // 设置滑动阈值
    }

    /**
     * 处理拖动事件，此方法用于处理拖动事件，此处我们返回false表示不处理拖动事件。
     *
     * @param recyclerView RecyclerView对象
     * @param viewHolder ViewHolder对象
     * @param target ViewHolder对象
     * @return false表示不处理拖动事件
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    /**
     * 清除滑动效果
     *
     * @param recyclerView RecyclerView对象
     * @param viewHolder ViewHolder对象
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // onChildDraw leaves a rotation on the item view, so it is reset here or the tilt would
        // stay on the view after the gesture ends.
        viewHolder.itemView.rotation = 0f
        // Undoes the unclipping from onSelectedChanged so the parents clip normally again once the
        // gesture is over.
        setParentClipping(true)
        EventBus.getDefault().post(AutoBuyToggleEvent(true))
    }

    /**
     * 滑动效果绘制
     *
     * @param c 画布
     * @param recyclerView RecyclerView对象
     * @param viewHolder ViewHolder对象
     * @param dX 滑动X方向距离
     * @param dY 滑动Y方向距离
     * @param actionState 滑动状态
     * @param isCurrentlyActive 是否处于活动状态
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val itemView = viewHolder.itemView
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Progress of the drag toward the threshold, e.g. dX 135 / 270 = 0.5. It is clamped to
            // [-1, 1], so the tilt stops growing past the threshold.
            val rotationRatio = (dX / getSwipeDistance(recyclerView, viewHolder)).coerceIn(-1f, 1f)
            // 设置卡片滑动时的倾斜效果
            val maxRotation = 15f // 最大倾斜角度（负方向）
            // With ratio 0.5 the card is rotated -7.5°, so a rightward drag rotates it
            // counterclockwise.
            itemView.rotation = -(rotationRatio * maxRotation).toFloat()
            val childCount = recyclerView.childCount
            // Only runs with more than two children, and the loop skips the first and the last
            // child. index counts levels from the top, e.g. with 4 children, i=1 gives index 2 and
            // i=2 gives index 1.
            if (childCount > 2) {
                for (i in 1 until childCount - 1) {
                    val index = childCount - i - 1
                    val vChild = recyclerView.getChildAt(i)
                    // Scale and lift both move one level up as the ratio goes to 1. For example,
                    // index 2 at ratio 0.5 gives scale 1 - 0.2 + 0.05 = 0.85 and translationY
                    // -(1.5 × height / 10).
                    val scale = 1 - index * 0.1f + abs(rotationRatio)*0.1f
                    vChild.scaleX = scale
                    vChild.scaleY = scale
                    // 设置下层卡片随滑动进度的纵向偏移
                    vChild.translationY = (-(index - abs(rotationRatio )) * itemView.measuredHeight/10).toFloat()
                }
            }
        }
    }

    /**
     * 滑动选中状态改变时调用
     *
     * @param viewHolder ViewHolder对象
     * @param actionState 滑动状态
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Lets the swiped card draw outside the bounds of its parents while it moves.
        setParentClipping(false)
        EventBus.getDefault().post(AutoBuyToggleEvent(false))
    }

    /**
     * 滑动移除事件触发时调用
     *
     * @param holder ViewHolder对象
     * @param direction 滑动方向
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
        // The adapter's own data list is changed in place, so the adapter sees the new order
        // directly.
        val list = adapter.moduleData?.data as ArrayList<SingBookBean>
        val cardExtendInfo = adapter.moduleData?.cardExtendInfo
        // A position of -1 means the holder is not laid out, so nothing is removed.
        if (holder.layoutPosition <= -1) return
        // Moves the swiped book to the back of the stack, e.g. [A, B, C] swiped at 0 becomes [B,
        // C, A].
        val bean = list.removeAt(holder.layoutPosition)
        list.add(list.size, bean)
        adapter.notifyDataSetChanged()
        swipedListener.onSingBookSelected(bean)
        // Logs the swipe as a "singleBookChange" click with clickIndex -1. Missing card info falls
        // back to "" or -1.
        EventTracker.trackCardClick(
            view.context,
            cardExtendInfo?.key ?: "", // sectionKey
            cardExtendInfo?.filter?.cardId ?: "", // cardId
            cardExtendInfo?.label ?: "", // sectionName
            cardExtendInfo?.label ?: "", // cardName
            "", // elementName
            -1, // clickIndex
            "singleBookChange", // clickType
            bean.href, // spreadData
            "", // comics_id
            "", // novel_id
            cardExtendInfo?.index ?: -1, // exposeIndex
            bean.sourceType,
            false
        )
    }

    /**
     * 设置父容器的剪切特性
     *
     * @param clip 是否需要剪切
     */
    private fun setParentClipping(clip: Boolean) {
        // Either cast can yield null, and that container is then skipped.
        val parent = view.parent as? LinearLayout
        val parentParent = view.parent.parent as? NestedRecyclerView
        parent?.clipToPadding = clip
        parent?.clipChildren = clip
        parentParent?.clipToPadding = clip
        parentParent?.clipChildren = clip
    }
}
