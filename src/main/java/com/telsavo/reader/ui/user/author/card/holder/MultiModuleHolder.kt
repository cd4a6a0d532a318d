/*
 * Shows a card with several modules in a vertical list, built on a MultiModulePresenter over a
 * DesCardPresenter and registered as its MultiModuleView. init sets up the list with
 * density-scaled spacing of 8 and zeroes the list's top margin. It then attaches a
 * MultiModuleItemAdapter that shares the presenter, and calls refreshView last. The adapter holds
 * the folding state: isFolded asks adapter.canAddMore, and setExpanded and setLoading pass the
 * flag on to it.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.DesCardPresenter
import app.baike.card2.MultiModulePresenter
import app.baike.card2.MultiModuleView
import app.util4.DisplayUtils
import com.telsavo.reader.ui.user.author.card.MultiModuleItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleCardBean
import com.telsavo.reader.view.LineItemDecoration

class MultiModuleHolder(view: View?, baikeCardParams: BaikeCardParams) : ListHolder<MultiModuleCardBean>(view, baikeCardParams, true),
    MultiModuleView {
    private val modulePresenter: MultiModulePresenter
    private val adapter: MultiModuleItemAdapter

    init {
        val card = DesCardPresenter(baikeCardParams)
        modulePresenter = MultiModulePresenter(card)
        modulePresenter.setView(this)

        val recyclerView = recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        }
        val spacing = DisplayUtils.scaleIntByAppDensity(8)
        // The same scaled spacing value goes in as both the gap and the third argument.
        recyclerView?.addItemDecoration(LineItemDecoration(spacing, LinearLayoutManager.VERTICAL, spacing))
        // 设置 RecyclerView 的 marginTop 为 0
        val marginParams = recyclerView?.layoutParams as? ViewGroup.MarginLayoutParams
        // Applies only when the list's layout params are margin params; reassigning them makes the
        // view take the new top margin.
        if (marginParams != null) {
            marginParams.topMargin = 0
            recyclerView?.layoutParams = marginParams
        }

        adapter = MultiModuleItemAdapter(modulePresenter)
        recyclerView?.adapter = adapter

        // Runs after the adapter is attached, so presenter callbacks such as showModules reach it.
        modulePresenter.refreshView()
    }

    /**
     * Does nothing, so this card applies no colours from res.
     */
    override fun showInfo(res: BaikeResParams) {
    }

    override fun bindData(item: MultiModuleCardBean?, index: Int, position: Int) {
        super.bindData(item, index, position)
        modulePresenter.bind(item, position)
    }

    /**
     * Folded means the adapter reports it can still add more modules.
     */
    override fun isFolded(): Boolean = adapter.canAddMore()

    override fun setExpanded(expanded: Boolean) {
        // The base expanded state is updated first, then the adapter's.
        updateExpanded(expanded)
        adapter.setExpanded(expanded)
    }

    override fun setLoading(expanded: Boolean) {
        // Only the adapter changes here; the base expanded state is left alone.
        adapter.setExpanded(expanded)
    }

    override fun showContents(datas: List<MultiModuleBean>) {
        // The total count here equals the list size, while showModules can pass a totalCount that
        // differs from list.size.
        adapter.setModules(datas.toMutableList(), datas.size)
    }

    override fun showEmpty() {
        adapter.setModules(mutableListOf(), 0)
    }

    override fun showModules(list: List<MultiModuleBean>, totalCount: Int) {
        adapter.setModules(list.toMutableList(), totalCount)
    }
}
