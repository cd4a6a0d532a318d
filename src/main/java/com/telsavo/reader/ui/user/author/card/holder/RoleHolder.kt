package com.telsavo.reader.ui.user.author.card.holder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.ui.user.author.card.RoleChildAdapter
import com.telsavo.reader.ui.user.author.card.bean.RoleBean
import com.telsavo.reader.ui.user.author.card.bean.RoleCardBean
import com.telsavo.reader.view.LineItemDecoration

import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.client.core.ui.user.author.card.presenter.RoleCardDelegate
import app.baike.card2.RolePresenter
import app.baike.card2.RoleView
import app.util4.DisplayUtils

// 角色卡
class RoleHolder(
    view: View?,
    baikeCardParams: BaikeCardParams
) : ListHolder<RoleCardBean>(view, baikeCardParams, true), RoleView {
    private val presenter: RolePresenter
    private val adapter: RoleChildAdapter

    init {
        // The presenter is attached first but bindView runs last, once adapter is assigned. The
        // RoleView callbacks below all use adapter.
        presenter = RolePresenter(RoleCardDelegate(baikeCardParams))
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
        // The divider gets 20 and 8, both scaled by app density, with vertical orientation.
        recyclerView2?.addItemDecoration(
            LineItemDecoration(
                DisplayUtils.scaleIntByAppDensity(20),
                RecyclerView.VERTICAL,
                DisplayUtils.scaleIntByAppDensity(8)
            )
        )

        adapter = RoleChildAdapter(presenter)
        recyclerView?.setAdapter(adapter)

        presenter.bindView()
    }

    override fun setLoading(isLoading: Boolean) {
        adapter.setShowAll(isLoading)
    }

    override fun isFolded(): Boolean {
        return adapter.isFitColumnCount
    }

    override fun setExpanded(isExpanded: Boolean) {
        updateExpanded(isExpanded)
        adapter.setShowAll(isExpanded)
    }

    override fun bindItem(bean: RoleCardBean?, position: Int, total: Int) {
        // super.bindItem runs first so the base holder has the bean before the presenter is told.
        super.bindItem(bean, position, total)
        presenter.bind(bean, position)
    }

    override fun setData(list: List<RoleBean>) {
        adapter.setRoles(list)
    }

    override fun showEmpty() {
        // The empty state is shown as an empty role list, not by hiding the list.
        adapter.setRoles(emptyList())
    }

    override fun applyRes(res: BaikeResParams) {
    }
}
