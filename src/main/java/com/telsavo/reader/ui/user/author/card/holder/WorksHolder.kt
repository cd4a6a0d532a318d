/*
 * Hosts a works card as a vertical list. A WorksPresenter wraps the card parameters, this holder
 * acts as its CardView2, and the list of works the presenter pushes back goes to a
 * WorksItemAdapter. bindData forwards the card bean to the presenter, which answers with
 * showContents or showEmpty. Folding and expansion are tracked in the adapter and mirrored to the
 * base holder by setExpanded.
 */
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
import app.baike.card2.CardView2
import app.util4.DisplayUtils

// 作品卡
class WorksHolder(
    view: View?,
    baikeCardParams: BaikeCardParams
) : ListHolder<WorksCardBean>(view, baikeCardParams, true), CardView2<List<WorksBean>> {
    private val presenter: WorksPresenter
    private val adapter: WorksItemAdapter

    init {
        // The presenter is attached first but bindView runs last, once adapter is assigned. The
        // CardView2 callbacks below all use adapter.
        presenter = WorksPresenter(WorksCardDelegate(baikeCardParams))
        presenter.setView(this)

        val recyclerView = recyclerView
        recyclerView?.setLayoutManager(
            LinearLayoutManager(
                recyclerView.getContext(),
                RecyclerView.VERTICAL,
                false
            )
        )

        val recyclerView2 = recyclerView
        // Only the first spacing value is density-scaled; the last argument is passed as 0.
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
        // The loading flag doubles as the adapter's expanded flag.
        adapter.setExpanded(isLoading)
    }

    override fun isFolded(): Boolean {
        // Returns whatever the adapter's isAllShown reports.
        return adapter.isAllShown()
    }

    override fun setExpanded(isExpanded: Boolean) {
        updateExpanded(isExpanded)
        adapter.setExpanded(isExpanded)
    }

    override fun bindData(bean: WorksCardBean?, position: Int, total: Int) {
        // super.bindData runs first so the base holder has the bean before the presenter is told.
        super.bindData(bean, position, total)
        presenter.bind(bean, position)
    }

    override fun showContents(list: List<WorksBean>) {
        // The presenter's list is assigned as is, without a copy.
        adapter.works = list
    }

    override fun showEmpty() {
        adapter.works = emptyList()
    }

    /**
     * No-op for this card.
     */
    override fun showInfo(res: BaikeResParams) {
    }
}
