/*
 * Lists filter categories, each with a title and a nested three-column grid of its options run by
 * FilterItemAdapter. Selection is held in the option beans, so the nested adapters can be rebuilt
 * at any time without losing it. refresh redraws every category from the current beans.
 */
package com.telsavo.reader.ui.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchInitFiltrateType

class SearchFilterAdapter(
    var filterTypes: List<SearchInitFiltrateType>?
) : RecyclerView.Adapter<SearchFilterAdapter.SearchFilterItemViewHolder>() {

    class SearchFilterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_category_name)
        val optionList: RecyclerView = itemView.findViewById(R.id.rv_item_list)
    }

    override fun onBindViewHolder(holder: SearchFilterItemViewHolder, position: Int) {
        // A null list or null entry returns without binding, leaving the recycled holder as it
        // was.
        val type = filterTypes?.get(position) ?: return

        // 1. 设置标题
        holder.titleView.text = type.name

        // 2. 设置二级列表
        val adapter = FilterItemAdapter(type.filtrateOptionList)
        holder.optionList.layoutManager = GridLayoutManager(holder.itemView.context, 3)
        holder.optionList.adapter = adapter
        // The inner grid does not take part in nested scrolling with the outer list.
        holder.optionList.isNestedScrollingEnabled = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFilterItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_search_filter, parent, false)
        return SearchFilterItemViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount() = filterTypes?.size ?: 0
}
