/*
 * Shows three horizontal rows of filter options and reports picks to an OnFilterChooseListener.
 * Each setupFilter call builds a FilterAdapter for one row, chosen by the flag "totalWord",
 * "serialStatus" or "order", and binds its clicks. A click is written into the shared filterMap
 * (flag to paramValue) and filterNameMap (flag to name) and tracked through EventTracker. The
 * whole maps then go to onFilterChosen, so the listener sees the latest pick of every row clicked
 * so far. The listener must be set before setupFilter for onFilterReady to reach it.
 */
package com.telsavo.reader.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption

import app.util4.ClickUtils
import analytics.events.EventTracker

/**
 * 代码概要说明：书城 - 筛选视图
 */
open class FilterView constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs) {
    private val wordRecyclerView: RecyclerView
    private val statusRecyclerView: RecyclerView
    private val complexRecyclerView: RecyclerView
    var chooseListener: OnFilterChooseListener? = null
    /**
     * Keyed by flag and filled only by clicks, not by the selected value given to setupFilter;
     * both maps are handed to the listener by reference.
     */
    var filterMap: HashMap<String, String> = HashMap()
    var filterNameMap: HashMap<String, String> = HashMap()

    fun setupFilter(
        flag: String, filters: List<SortOption>, selected: String,
        gender: String, cateFineId: String
    ) {
        // A new adapter and layout manager are made on each call, so calling again with the same
        // flag replaces that row's adapter and its selection.
        val filterAdapter = FilterAdapter(filters)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The preselection is stored before the adapter is attached, so the first bind already
        // highlights it.
        filterAdapter.setSelectedPosition(findSelectedIndex(filters, selected))
        when (flag) {
            "totalWord" -> {
                wordRecyclerView.layoutManager = layoutManager
                wordRecyclerView.adapter = filterAdapter
            }
            "serialStatus" -> {
                statusRecyclerView.layoutManager = layoutManager
                statusRecyclerView.adapter = filterAdapter
            }
            "order" -> {
                complexRecyclerView.layoutManager = layoutManager
                complexRecyclerView.adapter = filterAdapter
            }
        }
        // Fires once for each row that is set up, with maps that still hold only earlier clicks.
        // An unknown flag attaches no adapter but still reaches this call and the click binding.
        chooseListener?.onFilterReady(filterMap, filterNameMap)
        bindItemClick(filterAdapter, flag, gender, cateFineId)
    }

    /**
     * Returns the index of the first option whose paramValue equals selected, or 0 when nothing
     * matches or the list is empty. For values a, b, c and selected b the result is 1; for z it is
     * 0.
     */
    fun findSelectedIndex(filters: List<SortOption>, selected: String): Int {
        var selectedIndex = 0
        for (index in filters.indices) {
            val item = filters[index]
            if (item.paramValue == selected) {
                selectedIndex = index
                break
            }
        }
        return selectedIndex
    }

    /**
     * Open so a subclass can change what a click records. The captured flag decides the map key
     * and the tracked button label. An unknown flag leaves both maps unchanged but still calls
     * onFilterChosen.
     */
    open fun bindItemClick(
        filterAdapter: FilterAdapter, flag: String, gender: String,
        cateFineId: String
    ) {
        filterAdapter.setItemClickListener(object : OnFilterItemListener {
            override fun onItemSelected(option: SortOption) {
                when (flag) {
                    "totalWord" -> {
                        filterMap["totalWord"] = option.paramValue
                        filterNameMap["totalWord"] = option.name
                        EventTracker.trackCategoryDetailButton(context,
                            option.name, gender, "filterWords", cateFineId)
                    }
                    "serialStatus" -> {
                        filterMap["serialStatus"] = option.paramValue
                        filterNameMap["serialStatus"] = option.name
                        EventTracker.trackCategoryDetailButton(context,
                            option.name, gender, "filterUpdate", cateFineId)
                    }
                    "order" -> {
                        filterMap["order"] = option.paramValue
                        filterNameMap["order"] = option.name
                        EventTracker.trackCategoryDetailButton(context,
                            option.name, gender, "filterOrder", cateFineId)
                    }
                }
                chooseListener?.onFilterChosen(filterMap, filterNameMap)
            }
        })
    }

    /**
     * 设置选择监听器
     */
    fun setFilterChooseListener(listener: OnFilterChooseListener) {
        chooseListener = listener
    }

    /**
     * 列表适配器
     */
    inner class FilterAdapter(private var items: List<SortOption>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var itemClickListener: OnFilterItemListener? = null
        /**
         * Defaults to 0, so the first option is highlighted until setSelectedPosition says
         * otherwise.
         */
        private var selectedPosition = 0

        inner class ItemViewHolder(itemView: View)
            : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_filter_txt)
        }

        fun setItemClickListener(listener: OnFilterItemListener) {
            itemClickListener = listener
        }

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as ItemViewHolder).apply {
                val item = items[position]
                titleView.text = item.name
                // The highlight comes from the view's selected state, compared against the
                // holder's current position rather than the bound position argument.
                titleView.isSelected = selectedPosition == adapterPosition
                itemView.setOnClickListener { v ->
                    // 400ms 内的重复点击不处理
                    if (ClickUtils.isValidClick(v.id, 400)) {
                        // Tapping the option that is already highlighted does nothing, so
                        // listeners only hear real changes.
                        if (selectedPosition == adapterPosition) return@setOnClickListener
                        selectedPosition = adapterPosition
                        // Rebinds every row so the previously highlighted one loses its selected
                        // state. The listener is told only after the new position is stored.
                        notifyDataSetChanged()
                        itemClickListener?.onItemSelected(item)
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_filter_view, parent, false)
            return ItemViewHolder(view)
        }
    }

    /**
     * 筛选项点击选中监听器
     */
    interface OnFilterItemListener {
        fun onItemSelected(option: SortOption)
    }

    /**
     * 筛选后操作监听器
     */
    interface OnFilterChooseListener {
        fun onFilterChosen(
            values: HashMap<String, String>,
            names: HashMap<String, String>
        )

        fun onFilterReady(
            values: HashMap<String, String>,
            names: HashMap<String, String>
        )
    }

    /**
     * Runs after the map properties above are initialized. It inflates the layout into this view
     * and fetches the three lists that setupFilter later fills.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_filter_view, this)
        wordRecyclerView = findViewById(R.id.rv_sort_word)
        statusRecyclerView = findViewById(R.id.rv_sort_status)
        complexRecyclerView = findViewById(R.id.rv_sort_complex)
    }
}
