/*
 * Shows one ranking as a vertical list: the rank layout is inflated into this view when it is
 * constructed, and each bindRanks call builds a new HotSearchRankAdapter, loads the given rank
 * data into it and attaches it to the RecyclerView with a new vertical LinearLayoutManager.
 */
package com.telsavo.reader.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchRankBean
import com.telsavo.reader.ui.search.adapter.HotSearchRankAdapter

/**
 * Top list View
 */
class HotSearchRankView(context: Context, attrs: AttributeSet?) : ConstraintLayout(
    context,
    attrs
) {
    /**
     * 根布局
     */
    private val rootView: View?

    /**
     * 列表
     */
    private val recyclerView: RecyclerView?
    private var adapter: HotSearchRankAdapter? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.presentation_rank_layout, this)
        recyclerView = findViewById<RecyclerView>(R.id.recycler)
    }

    /**
     * Creates a new adapter on every call instead of updating the old one, so a second call
     * replaces all earlier rows; tabIndex and male go straight to the adapter.
     */
    fun bindRanks(data: SearchRankBean.RanksDTO, tabIndex: Int, male: Boolean) {
        adapter = HotSearchRankAdapter()
        adapter!!.loadRankData(data, tabIndex, male)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
    }
}
