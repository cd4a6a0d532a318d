/*
 * Hosts a role card as a vertical list. The holder builds a RolePresenter around the card
 * parameters and registers itself as that presenter's RoleView. It feeds the role entries the
 * presenter pushes back into a RoleChildAdapter. Data enters through bindData, which hands the
 * card bean to the presenter, and the presenter answers through showContents or showEmpty. The
 * fold and expand state lives in the adapter and is mirrored to the base holder in setExpanded.
 */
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
import app.baike.card2.WorksCardPresenter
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
        // setView comes before the list is set up, but bindView waits until adapter is assigned,
        // because the RoleView callbacks use it.
        presenter = RolePresenter(WorksCardPresenter(baikeCardParams))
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
        // The spacing values are scaled by app density, so 20 and 8 become pixel sizes for the
        // current screen.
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
        // The loading flag is forwarded as the adapter's expanded flag.
        adapter.setExpanded(isLoading)
    }

    override fun isFolded(): Boolean {
        return adapter.isFitColumnCount
    }

    override fun setExpanded(isExpanded: Boolean) {
        updateExpanded(isExpanded)
        adapter.setExpanded(isExpanded)
    }

    override fun bindData(bean: RoleCardBean?, position: Int, total: Int) {
        // super.bindData runs first so the base holder has the bean before the presenter is told.
        super.bindData(bean, position, total)
        presenter.bind(bean, position)
    }

    override fun showContents(list: List<RoleBean>) {
        // The list is copied into a new mutable list of nullable entries, so later changes to the
        // presenter's list do not reach the adapter.
        adapter.Roles = list.toMutableList<RoleBean?>()
    }

    override fun showEmpty() {
        adapter.Roles = mutableListOf()
    }

    /**
     * No-op: this card shows no extra resource info.
     */
    override fun showInfo(res: BaikeResParams) {
    }
}
