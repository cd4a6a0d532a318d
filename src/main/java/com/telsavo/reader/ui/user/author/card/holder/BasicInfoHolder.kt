/*
 * Binds a basic-info card whose rows are InfoContent entries shown in a vertical inner list. The
 * BasicInfoListPresenter created in init receives this holder as its CardView2. It is also handed
 * to BasicInfoItemAdapter, so the rows and the card share one presenter. bindData binds the
 * ListHolder header first and then this presenter, which fills the list through showContents or
 * clears it through showEmpty.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.BasicInfoCardPresenter
import app.baike.card2.BasicInfoListPresenter
import app.baike.card2.CardView2
import app.util4.DisplayUtils
import com.telsavo.reader.ui.user.author.card.BasicInfoItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.BasicInfoCardBean
import com.telsavo.reader.ui.user.author.card.bean.InfoContent
import com.telsavo.reader.view.LineItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

class BasicInfoHolder(itemView: View?, baikeCardParams: BaikeCardParams) :
    ListHolder<BasicInfoCardBean>(itemView, baikeCardParams, true), CardView2<List<InfoContent>> {
    private val adapter: BasicInfoItemAdapter
    private val presenter: BasicInfoListPresenter

    override fun isFolded(): Boolean {
        return adapter.isFitColumnCount
    }

    override fun setExpanded(isCollapsed: Boolean) {
        updateExpanded(isCollapsed)
        adapter.setExpanded(isCollapsed)
    }

    override fun bindData(data: BasicInfoCardBean?, cardNumber: Int, position: Int) {
        super.bindData(data, cardNumber, position)
        presenter.bind(data, position)
    }

    override fun showContents(t: List<InfoContent>) {
        adapter.infoList = t.toMutableList()
    }

    override fun showInfo(res: BaikeResParams) {
    }

    override fun setLoading(isLoading: Boolean) {
        adapter.setExpanded(isLoading)
    }

    override fun showEmpty() {
        adapter.infoList = mutableListOf()
    }

    /**
     * The presenter and its view link are made before the adapter, because the adapter is built
     * from the presenter; refreshView runs last, once the adapter is attached.
     */
    init {
        presenter = BasicInfoListPresenter(BasicInfoCardPresenter(baikeCardParams))
        presenter.setView(this)
        val recyclerView = recyclerView
        if (recyclerView != null) {
            // The literal 1 is LinearLayoutManager.VERTICAL.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(), 1, false)
        }
        recyclerView?.addItemDecoration(LineItemDecoration(DisplayUtils.scaleIntByAppDensity(14), LinearLayoutManager.VERTICAL, 0))
        adapter = BasicInfoItemAdapter(presenter)
        recyclerView?.adapter = adapter
        presenter.refreshView()
    }
}
