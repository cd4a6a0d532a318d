/*
 * Shows an endless, wrapping list of keyword entries from a CardData in TextViews, and styles each
 * entry by whether its showStatus is 1. getItemCount reports Integer.MAX_VALUE whenever there is
 * data. onBindViewHolder then folds each adapter position back onto the keyword list with a
 * modulo, so the same beans repeat in order. The three setStatus helpers take the same hot flag
 * and each sets one of background, leading icon or text color on a TextView. A tap goes through
 * the companion's handleItemClick, which records a card-click event from the card's extend info
 * and then runs the bean's href through ProtocolExecutor.
 */
package com.telsavo.reader.ui.card.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.ui.card.bean.KeyWordBean

import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import analytics.events.EventTracker

class AutoPollAdapter(
    val context: Context,
    val moduleData: CardData<List<KeyWordBean>>
) : RecyclerView.Adapter<AutoPollAdapter.KeyWordViewHolder>() {

    /**
     * Picks one of two background resources from the hot flag; a null view leaves nothing changed.
     */
    fun setStatusBackground(isHot: Boolean, view: View?) {
        val resId: Int = if (isHot) {
            2131232910
        } else {
            2131232911
        }
        view?.setBackgroundResource(resId)
    }

    fun setStatusDrawable(textView: TextView?, isHot: Boolean) {
        // Only the hot state gets an icon; in the other state null is passed on, which clears any
        // icon left on a recycled view.
        val icon = if (isHot) ContextCompat.getDrawable(context, 2131231965) else null
        if (icon != null) {
            // setCompoundDrawables uses the bounds the caller sets, so the drawable is sized to
            // its minimum width and height first.
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        }
        textView?.setCompoundDrawables(icon, null, null, null)
    }

    fun setStatusTextColor(textView: TextView?, isHot: Boolean) {
        val isHotColorId: Int = if (isHot) {
            2131100227
        } else {
            2131099946
        }
        // The color id goes through ClickUtils.getColor to become a color value before it is
        // applied.
        val textColor = ClickUtils.getColor(isHotColorId)
        textView?.setTextColor(textColor)
    }

    // Endless list: positions wrap around the keyword data in onBindViewHolder.
    override fun getItemCount(): Int {
        // An empty list reports zero, so onBindViewHolder is never asked to take a modulo by a
        // zero size.
        return if (moduleData.data.isEmpty()) 0 else Integer.MAX_VALUE
    }

    override fun onBindViewHolder(holder: KeyWordViewHolder, position: Int) {
        val data = moduleData.data
        // Example: with 3 keywords, position 7 maps to 7 % 3 = 1, which is the second bean.
        val bean = data[position % data.size]
        holder.keyWordView.text = bean.bookName
        // All three helpers get the same test, so a view recycled from a hot item is fully reset
        // when it is bound to a plain one.
        setStatusBackground(bean.showStatus == 1, holder.keyWordView)
        setStatusDrawable(holder.keyWordView, bean.showStatus == 1)
        setStatusTextColor(holder.keyWordView, bean.showStatus == 1)
        // The position passed on is the wrapped data index, not the endless adapter position, so
        // it stays within the keyword count.
        holder.keyWordView.setOnClickListener { view ->
            AutoPollAdapter.handleItemClick(this@AutoPollAdapter, bean, position % data.size, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyWordViewHolder {
        return KeyWordViewHolder(LayoutInflater.from(this.context).inflate(2131493455, parent, false))
    }

    companion object {
        @SensorsDataInstrumented
        fun handleItemClick(
            adapter: AutoPollAdapter,
            dataItem: KeyWordBean,
            position: Int,
            view: View?
        ) {
            // When isFastClick reports true, only the view click is tracked, and both the event
            // and the navigation are skipped.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val cardExtendInfo: CardData.CardExtendInfo? = adapter.moduleData.cardExtendInfo
            val cardName = dataItem.exactBean.cardName
            val context = adapter.context
            // Missing extend info or missing fields fall back to empty strings, and the index
            // falls back to -1 below, so the event is still recorded.
            val key = cardExtendInfo?.key ?: ""
            val cardId = cardExtendInfo?.filter?.cardId ?: ""
            val label = cardExtendInfo?.label ?: ""
            EventTracker.trackCardClick(
                context, key, cardId, label, cardName, dataItem.bookId.toString(), position, dataItem.bookName,
                dataItem.href, "", "", cardExtendInfo?.index ?: -1, "", false
            )
            // Navigation runs only after the event is recorded, and both exits of this method end
            // with the view-click tracking call.
            ProtocolExecutor.execute(adapter.context, dataItem.href)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    inner class KeyWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keyWordView: TextView
        init {
            keyWordView = itemView.findViewById(2131299665)
        }
    }
}
