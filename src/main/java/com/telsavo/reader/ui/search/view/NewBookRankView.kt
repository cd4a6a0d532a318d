/*
 * Shows a new-book ranking list with two tabs above it, maleBook and femaleBook. bindRanks must
 * run before the tabs can change the list, because it creates the HotSearchRankAdapter that a tab
 * click asks to switch gender; before that, a click only recolors the tabs. The chosen tab is
 * drawn black and the other gray. Every click, including one dropped as too fast, is passed to the
 * SensorsData auto tracker.
 */
package com.telsavo.reader.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchRankBean
import com.telsavo.reader.ui.search.adapter.HotSearchRankAdapter
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils

/**
 * 搜索首页-新书榜单View
 */
class NewBookRankView(context: Context, attrs: AttributeSet?) : ConstraintLayout(
    context,
    attrs
), View.OnClickListener {
    /**
     * 根布局
     */
    private val rootView: View?

    /**
     * 男生新书/女生新书
     */
    private val firstTab: TextView?
    private val secondTab: TextView?

    /**
     * 新书列表
     */
    private val recyclerView: RecyclerView?
    private var adapter: HotSearchRankAdapter? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.presentation_book_rank, this)
        recyclerView = findViewById<RecyclerView>(R.id.recycler)
        firstTab = findViewById(R.id.maleBook)
        secondTab = findViewById(R.id.femaleBook)
        firstTab?.setOnClickListener(this)
        secondTab?.setOnClickListener(this)
    }

    /**
     * Replaces any earlier adapter, so a gender picked by tab click before this call is replaced
     * by the male flag given here; the tab colors are not reset, so they can disagree with that
     * flag.
     */
    fun bindRanks(data: SearchRankBean.RanksDTO, tabIndex: Int, male: Boolean) {
        adapter = HotSearchRankAdapter()
        adapter!!.loadRankData(data, tabIndex, male)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
    }

    // ––––––
    // onClick method
    // ––––––
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A click that comes too soon after the last one is still tracked, but it changes neither
        // the colors nor the adapter.
        if (ClickUtils.isFastClick())
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Each branch recolors both tabs and switches the adapter; only the order of these steps
        // differs between the two branches.
        when (v?.id) {
            R.id.maleBook -> {
                firstTab?.setTextColor(ColorDrawableUtils.getColor(AdHostR.color.black))
                secondTab?.setTextColor(ColorDrawableUtils.getColor(R.color.color_gray_8c))
                adapter?.switchGender(true)
            }
            R.id.femaleBook -> {
                adapter?.switchGender(false)
                firstTab?.setTextColor(ColorDrawableUtils.getColor(R.color.color_gray_8c))
                secondTab?.setTextColor(ColorDrawableUtils.getColor(AdHostR.color.black))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
