/*
 * Binds the row of category chips above a rank card and tracks which one is selected. styleType 2
 * picks one background and text color selector set, and any other value picks the other. A tap on
 * an unselected chip moves selectedPosition, rebinds the old and new chips and tells the listener.
 * The selected state is written to both the view and the bean, and the first chip gets a fixed
 * left margin while the others use spaceSize.
 */
package com.telsavo.reader.ui.card.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.CategoryBean
import app.card.callback2.OnCategorySelectedListener
import app.util4.DisplayUtils

/**
 * 二级分类 排行榜卡片  功能卡片
 */
class RankCateMarkAdapter(
    private val styleType: Int,
    private val spaceSize: Int
) : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.layout_cate_item) {

    /**
     * Starts at 0, so the first chip is selected on first bind; convert reads it, so a change made
     * from outside only shows once the affected items are rebound.
     */
    var selectedPosition = 0
    var listener: OnCategorySelectedListener? = null


    @SuppressLint("ResourceType")
    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        val textView = holder.getView<TextView>(R.id.tv_cate_mark_item)

        // 背景drawable
        val bgDrawable = ContextCompat.getDrawable(
            textView.context,
            if (this.styleType == 2) R.drawable.bg_classification_item_selector_top_second else R.drawable.bg_classification_item_selector_top_three
        )
        textView.background = bgDrawable

        // 文字颜色selector
        val colorStateList: ColorStateList? = ContextCompat.getColorStateList(
            textView.context, if (this.styleType == 2)
                R.color.text_item_top_second_selector
            else
                R.color.text_item_top_three_selector
        )
        textView.setTextColor(colorStateList)

        // 设置文字
        textView.text = item.name

        // 点击事件
        textView.setOnClickListener { v ->
            if (selectedPosition != holder.getAdapterPosition()) {
                // Example: moving from chip 0 to chip 3 rebinds both, so chip 0 loses its bold
                // selected style and chip 3 gains it.
                val oldPosition = selectedPosition
                selectedPosition = holder.getAdapterPosition()
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
                // The listener is only called when the selection actually changes; tapping the
                // selected chip again does nothing.
                listener?.onCategorySelected(item)
            }
        }
        // 选中状态处理
        val isSelected = selectedPosition == holder.getAdapterPosition()
        applySelectedState(item, textView, isSelected)

        //处理最左边距
        applyLeftMargin(textView, holder)
    }

    private fun applyLeftMargin(
        textView: TextView,
        holder: BaseViewHolder
    ) {
        // The cast requires the chip's params to be MarginLayoutParams and throws otherwise.
        val layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.getAdapterPosition() == 0) {
            layoutParams.leftMargin = DisplayUtils.scaleIntByAppDensity(15)
        } else {
            layoutParams.leftMargin =
                DisplayUtils.scaleIntByAppDensity(spaceSize)
        }
        textView.layoutParams = layoutParams
    }

    private fun applySelectedState(
        category: CategoryBean,
        textView: TextView,
        selected: Boolean
    ) {
        // Also stores the state on the bean, so the data mirrors what the chip row shows.
        category.isSelected = selected
        textView.isSelected = selected // 必须调用，才能触发selector切换颜色/背景
        textView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
