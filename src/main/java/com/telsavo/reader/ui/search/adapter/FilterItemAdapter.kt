/*
 * Shows filter options as tappable items and keeps at most one of them selected. Selection lives
 * in each option bean's isSelected field, and each bind styles the row from that field. A tap
 * updates isSelected on every bean in the list and then redraws all rows. Because the beans
 * themselves change, the code that owns the list sees the new selection without any callback.
 */
package com.telsavo.reader.ui.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util4.ColorDrawableUtils
import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchInitFiltrateOptionBean

class FilterItemAdapter(
    var filters: List<SearchInitFiltrateOptionBean?>?
) : RecyclerView.Adapter<FilterItemAdapter.FilterItemViewHolder>() {

    class FilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_search_filtrate)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_item)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
        // Null options are skipped, and the click loop below skips them too.
        val item = filters?.get(position) ?: return

        // 1. 设置文本
        holder.nameView.text = item.name

        // 2. 设置选中状态样式
        val isSelected = item.isSelected

        // 背景
        val bgRes = if (isSelected) R.drawable.bg_search_filter_selected else R.drawable.bg_search_filter_normal
        holder.itemLayout.setBackgroundResource(bgRes)

        // 文字颜色
        val textColor = if (isSelected) ColorDrawableUtils.getColor6(R.color.color_FFFF0C29) else ColorDrawableUtils.getColor6(AdHostR.color.black)
        holder.nameView.setTextColor(textColor)

        // 3. 点击监听
        holder.itemView.setOnClickListener {
            // 实现单选逻辑：点击当前项，其他项取消选中
            filters?.forEachIndexed { index, option ->
                if (option != null && option.isSelected && index == position) {
                    // 如果点击的是已选中的，取消选中
                    option.isSelected = false
                } else if (option != null) {
                    option.isSelected = index == position
                }
            }
            // Every row is redrawn, because the tap can change any option's style, not just the
            // tapped one.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_community_theme_option, parent, false)
        return FilterItemViewHolder(view)
    }

    override fun getItemCount() = filters?.size ?: 0
}
