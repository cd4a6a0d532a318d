package com.telsavo.reader.ui.user.author.card.holder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.ui.user.author.card.WorksItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.WorksBean
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean
import com.telsavo.reader.view.LineItemDecoration

import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.WorksCardDelegate
import app.baike.card2.WorksPresenter
import app.client.core.ui.user.author.card.presenter.WorksView
import app.util4.DisplayUtils

// 作品卡
class WorksHolder(
    view: View?,
    baikeCardParams: BaikeCardParams
) : ListHolder<WorksCardBean>(view, baikeCardParams, true), WorksView {
    private val presenter: WorksPresenter
    private val adapter: WorksItemAdapter

    init {
        // The presenter is attached first but bindView runs last, once adapter is assigned. The
        // WorksView callbacks below all use adapter.
        presenter = WorksPresenter(WorksCardDelegate(baikeCardParams))
        presenter.setView(this)

        // recyclerView comes from ListHolder and may be null. Then the card gets no layout
        // manager, divider or adapter.
        val recyclerView = recyclerView
        recyclerView?.setLayoutManager(
            LinearLayoutManager(
                recyclerView.getContext(),
                RecyclerView.VERTICAL,
                false
            )
        )

        val recyclerView2 = recyclerView
        // The divider gets 16, scaled by app density, with vertical orientation and a zero third
        // argument.
        recyclerView2?.addItemDecoration(
            LineItemDecoration(
                DisplayUtils.scaleIntByAppDensity(16),
                RecyclerView.VERTICAL,
                0
            )
        )

        adapter = WorksItemAdapter(presenter)
        recyclerView?.setAdapter(adapter)

        presenter.bindView()
    }

    override fun setLoading(isLoading: Boolean) {
        adapter.setShowAll(isLoading)
    }

    override fun isFolded(): Boolean {
        return adapter.isAllShown()
    }

    override fun setExpanded(isExpanded: Boolean) {
        updateExpanded(isExpanded)
        adapter.setShowAll(isExpanded)
    }

    override fun bindItem(bean: WorksCardBean?, position: Int, total: Int) {
        // super.bindItem runs first so the base holder has the bean before the presenter is told.
        super.bindItem(bean, position, total)
        presenter.bind(bean, position)
    }

    override fun setData(list: List<WorksBean>) {
        adapter.works = list
    }

    override fun showEmpty() {
        // The empty state is shown as an empty works list, not by hiding the list.
        adapter.works = emptyList()
    }

    override fun applyRes(res: BaikeResParams) {
    }
}
