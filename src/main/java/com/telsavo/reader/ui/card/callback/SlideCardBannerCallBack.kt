/*
 * Swipe callback for a single-book banner. A left or right swipe moves the swiped book from its
 * position to the front of the adapter, reports it to the listener and logs a card-and-book click.
 * AutoBuyToggleEvent(false) is posted when a drag is selected and AutoBuyToggleEvent(true) when
 * the view is cleared. Unlike the stacked card callback, it leaves drawing and clipping to the
 * default behavior. Dragging to reorder is disabled.
 */
package com.telsavo.reader.ui.card.callback

import android.annotation.SuppressLint
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.book.card.listener.BookCardListener
import app.card.feed.CardData
import app.event.AutoBuyToggleEvent
import analytics.events.EventTracker
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.adapter.SingleBookBannerAdapter
import com.telsavo.reader.ui.card.bean.SingBookBean
import org.greenrobot.eventbus.EventBus

/**
 * 单书轮播卡片的滑动切换回调
 *
 */
class SlideCardBannerCallBack(
    private val adapter: SingleBookBannerAdapter,
    private var moduleData: CardData<List<SingBookBean>>,
    private var swipedListener: BookCardListener
) : ItemTouchHelper.SimpleCallback(
    0,
    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // A release past 20% of the width counts as a swipe, a shorter distance than the stacked
        // card's 25%.
        return 0.2f // 设置滑动阈值
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        EventBus.getDefault().post(AutoBuyToggleEvent(true))
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        EventBus.getDefault().post(AutoBuyToggleEvent(false))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition reflects pending adapter changes, unlike layoutPosition.
        val adapterPosition = holder.adapterPosition
        // NO_POSITION means the holder is no longer bound to an item.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
            val removeBean = adapter.removeItem(adapterPosition)
            // The removed book goes to the front rather than the end, e.g. [A, B, C] swiped at 2
            // becomes [C, A, B].
            adapter.addItem(0, removeBean)
            val cardExtendInfo = moduleData.cardExtendInfo
            val list = moduleData.data as ArrayList<SingBookBean>
            // The bounds are checked against moduleData.data after the move. If the position is
            // out of range, the book stays moved but no callback or tracking runs.
            if (adapterPosition < 0 || adapterPosition >= moduleData.data.size) return
            val item = removeBean
            // The tracking call takes cardName from the book's exactBean rather than the card
            // label, and it sends the application context.
            swipedListener.onSingBookSelected(item)
            // 埋点
            EventTracker.trackCardAndBookClick(
                TelsaVoApp.mApp,
                cardExtendInfo?.key ?: "", // sectionKey
                cardExtendInfo?.filter?.cardId ?: "", // cardId
                cardExtendInfo?.label ?: "", // sectionName
                item.exactBean.cardName, // cardName
                "", // elementName
                -1, // clickIndex
                "singleBookChange", // clickType
                item.href, // spreadData
                "", // comics_id
                "", // novel_id
                cardExtendInfo?.index ?: -1, // exposeIndex
                item.sourceType
            )
        }
    }
}
