/*
 * Feeds the icon layer of the daily-recommend card in the same way as the text-layer adapter. It
 * holds a nullable DataUnit list, inflates item_daily_recommend_child_icon rows and passes each
 * unit with its position to DailyRecommendIconHolder, which receives the shared presenter.
 */
package com.telsavo.reader.ui.shelf.card.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.DataUnit
import com.telsavo.reader.ui.shelf.card.holder.DailyRecommendIconHolder
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendPresenter

/**
 * 功能：每日推荐 - 图标层Adapter
 */
class DailyRecommendIconAdapter(private val presenter: DailyRecommendPresenter) :
    RecyclerView.Adapter<DailyRecommendIconHolder>() {

    private var dataUnits: List<DataUnit>? = null

    fun setDataUnits(units: List<DataUnit>?) {
        this.dataUnits = units
        // This is a whole-list refresh with no diffing, so every visible holder rebinds.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyRecommendIconHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_daily_recommend_child_icon, parent, false)
        return DailyRecommendIconHolder(view, presenter)
    }

    override fun onBindViewHolder(holder: DailyRecommendIconHolder, position: Int) {
        holder.bind(dataUnits?.get(position), position)
    }

    override fun getItemCount(): Int {
        return dataUnits?.size ?: 0
    }
}
