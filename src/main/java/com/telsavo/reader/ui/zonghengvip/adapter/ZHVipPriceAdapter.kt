/*
 * Shows price packages as selectable cards in a RecyclerView. The isSelect flag on each bean in
 * priceList is the only selection state. A tap clears every flag, sets the tapped entry's flag,
 * then rebinds the whole list. Binding a selected entry highlights it and passes it to
 * onPriceSelected, so the caller learns the choice through rebinding rather than from the click
 * itself.
 */
package com.telsavo.reader.ui.zonghengvip.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.net.bean.PriceDetailBean
import com.telsavo.reader.utils.ColorUtils

class ZHVipPriceAdapter() : RecyclerView.Adapter<ZHVipPriceAdapter.ViewPriceHolder>() {

    /**
     * Set by the caller. When null, getItemCount returns 0 and onBindViewHolder returns before
     * attaching a click listener. The adapter changes the beans' isSelect flags in place.
     */
    var priceList: MutableList<PriceDetailBean>? = null

    /**
     * Must be assigned before any entry with isSelect true is bound, because an unassigned
     * lateinit throws on access. It fires on every bind of a selected card, including rebinds
     * after scrolling or a tap.
     */
    lateinit var onPriceSelected: (PriceDetailBean) -> Unit

    class ViewPriceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: ConstraintLayout = view.findViewById(R.id.cos_show_price_root)
        val nameView: TextView = view.findViewById(R.id.tv_show_price_name)
        val underlinePriceView: TextView = view.findViewById(R.id.tv_show_underline_price)
        val priceView: TextView = view.findViewById(R.id.tv_show_price)
        val descView: TextView = view.findViewById(R.id.tv_show_price_des)
        val monthView: TextView = view.findViewById(R.id.tv_show_month)
        val moneyTagView: TextView = view.findViewById(R.id.tv_money_tag)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewPriceHolder, position: Int) {
        priceList?.let {
            val data = it[position]
            //标题
            holder.nameView.text = data.name
            // The corner tag is hidden whenever icon is null or empty.
            holder.monthView.visibility = if (TextUtils.isEmpty(data.icon)) View.GONE else View.VISIBLE
            holder.monthView.text = data.icon
            //底部描述
            holder.descView.text = data.remarks
            //价格描述
            holder.underlinePriceView.text = "¥${data.lineAmount}"
            holder.underlinePriceView.paintFlags = holder.underlinePriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // INVISIBLE rather than GONE, so the empty strike-through line still keeps its space
            // in the card.
            holder.underlinePriceView.visibility = if(TextUtils.isEmpty(data.lineAmount)) View.INVISIBLE else View.VISIBLE
            //显示价格
            holder.priceView.text = if (!TextUtils.isEmpty(data.discountAmount)) data.discountAmount else data.packageAmount
            //是否选中
            holder.rootLayout.setBackgroundResource(if (data.isSelect) R.drawable.zhvip_price_selected_bg else R.drawable.zhvip_price_unselect_bg)

            // A selected card gets orange price text and reports its bean to the caller. Every
            // other card is reset to black, which matters because holders are reused.
            if (data.isSelect) {
                holder.priceView.setTextColor(ColorUtils.getColor(R.color.color_ff6400))
                holder.moneyTagView.setTextColor(ColorUtils.getColor(R.color.color_ff6400))
                onPriceSelected.invoke(data)
            } else {
                holder.priceView.setTextColor(ColorUtils.getColor(R.color.black))
                holder.moneyTagView.setTextColor(ColorUtils.getColor(R.color.black))
            }
        } ?: return

        // The listener is replaced on each bind, so it captures the position from that bind.
        holder.rootLayout.setOnClickListener {
            selectItem(position, it)
        }
    }

    @SensorsDataInstrumented
    private fun selectItem(position: Int, view: View) {
        priceList?.let {
            for (i in it.indices) {
                it[i].isSelect = false
            }
            it[position].isSelect = true
        }
        this.notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPriceHolder {
        return ViewPriceHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vip_price_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return priceList?.size ?: 0
    }
}
