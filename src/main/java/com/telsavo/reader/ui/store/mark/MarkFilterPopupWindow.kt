/*
 * Shows a full-width drop-down list of sort options under a TextView anchor, highlights one chosen
 * entry with bold yellow text and a check icon, and reports taps to a listener. Callers build it
 * from the anchor, register a TagSelectListener, call showList with the items and selected index,
 * then show the popup. The inner adapter styles each row by comparing its position with the stored
 * selection and forwards row taps, with the tapped SortOption, to the listener held by the outer
 * class. Every dismissal clears the anchor's selected state, and each tap is also reported to the
 * analytics helper.
 */
package com.telsavo.reader.ui.store.mark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.ColorDrawableUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption

/**
 * Mark页面的筛选弹窗
 */
@SuppressLint("InflateParams")
class MarkFilterPopupWindow(
    private val anchorView: TextView,
) : PopupWindow(anchorView) {

    // 弹窗根视图，用于挂载弹窗内容
    private val popupView: View =
        LayoutInflater.from(anchorView.context).inflate(R.layout.filter_popup_view, null)

    // 筛选项列表容器
    private val recyclerView: RecyclerView = popupView.findViewById(R.id.rv_filter_popup)

    // 底部点击手势感应区域，点击会触发弹窗收回
    private val botView: View = popupView.findViewById(R.id.bot_view)

    // 筛选项被选中事件监听器
    private var listener: TagSelectListener? = null

    /**
     * Taken from the anchor and used for the adapter's color lookups and for the list's layout
     * manager.
     */
    private val context: Context = anchorView.context

    /**
     * Inner so that rows can reach the outer listener and context; it keeps the list passed to
     * showList as is, without copying it.
     */
    private inner class MarkFilterAdapter(
        var items: List<SortOption>
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 选中条目
        private var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mark_filter_view, parent, false)
            return MarkFilterItemViewHolder(inflate)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Only stores the index and sends no change notification, so it affects only rows bound
         * after this call.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder returns nothing but
            // MarkFilterItemViewHolder.
            val holder = holder1 as MarkFilterItemViewHolder
            val item = items[position]

            holder.contentText.text = item.name

            // Both branches set color, typeface and icon, because recycled holders keep the look
            // of their previous row. For example, with selectedPosition 2 only row 2 turns bold
            // yellow with its icon shown; with -1 no row matches.
            if (selectedPosition == position) {
                holder.contentText.setTextColor(context.resources.getColor(R.color.yellow_color_1))
                holder.contentText.typeface = Typeface.DEFAULT_BOLD
                holder.selectedIcon.visibility = View.VISIBLE
            } else {
                holder.contentText.setTextColor(context.resources.getColor(R.color.black_color_3))
                holder.contentText.typeface = Typeface.DEFAULT
                holder.selectedIcon.visibility = View.GONE
            }

            // The listener is read when the tap happens, so one set after showList is still used.
            // With no listener the tap is only tracked, and the popup does not close on a row tap.
            holder.itemView.setOnClickListener {
                listener?.onTagSelected(position, item)

                // 埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        private inner class MarkFilterItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val contentText: TextView = itemView.findViewById(R.id.tv_filter_content)
            val selectedIcon: ImageView = itemView.findViewById(R.id.iv_filter_selected)
        }
    }

    /**
     * 标签选中监听器
     */
    interface TagSelectListener {
        /**
         * 标签被选中
         * @param position 被选中的标签位置
         */
        fun onTagSelected(position: Int, bean: SortOption)
    }

    /**
     * A background drawable is set along with outside-touch and focus, so taps outside the window
     * and the back key dismiss the popup.
     */
    init {
        // 宽度
        width = LinearLayout.LayoutParams.MATCH_PARENT

        // 高度
        height = LinearLayout.LayoutParams.WRAP_CONTENT

        // 背景色
        val bgColor = ColorDrawableUtils.getColor6(R.color.white_color1)
        setBackgroundDrawable(ColorDrawable(bgColor))

        // 点击弹窗外围区域是否隐藏弹窗
        isOutsideTouchable = true

        isFocusable = true

        contentView = popupView

        // The bottom strip of the layout acts as a close area below the list.
        botView.setOnClickListener {
            dismiss()

            // 埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 收起弹窗并取消锚点视图的选中状态
     */
    override fun dismiss() {
        // All dismissal paths, whether outside tap, back key or the bottom strip, go through this
        // override, so the anchor's selected state is always cleared after closing.
        super.dismiss()
        anchorView.isSelected = false
    }

    /**
     * 设置筛选项列表及选中位置
     */
    fun showList(selectPosition: Int, list: MutableList<SortOption>) {
        // A new adapter is built on each call, so the previous selection and items are dropped.
        val adapter = MarkFilterAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setSelectedPosition(selectPosition)
    }

    /**
     * 为弹窗设置选中标签监听事件
     * @param listener 标签被选中监听器
     */
    fun setTagSelectListener(listener: TagSelectListener) {
        this.listener = listener
    }
}
