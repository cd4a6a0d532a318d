/*
 * Binds a card that lists plain text paragraphs in a vertical inner list. Its
 * ContentsCardPresenter takes this holder as its CardView2. bindData binds the ListHolder header
 * first and then that presenter, which feeds showContents or showEmpty; both replace the
 * ContentsItemAdapter's paragraphs. The adapter also decides isFolded and receives the expand and
 * loading flags.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.CardView2
import app.baike.card2.ContentsCardPresenter
import app.baike.card2.MultiModuleCardPresenter
import app.util4.DisplayUtils
import com.telsavo.reader.ui.user.author.card.ContentsItemAdapter
import com.telsavo.reader.ui.user.author.card.bean.ContentsCardBean
import com.telsavo.reader.view.LineItemDecoration

class ContentsHolder(itemView: View?, baikeCardParams: BaikeCardParams) :
    ListHolder<ContentsCardBean>(itemView, baikeCardParams, true), CardView2<List<String>> {
    private val adapter: ContentsItemAdapter
    private val presenter: ContentsCardPresenter

    override fun isFolded(): Boolean {
        return adapter.isFitColumnCount
    }

    override fun setExpanded(isCollapsed: Boolean) {
        updateExpanded(isCollapsed)
        adapter.setExpanded(isCollapsed)
    }

    override fun bindData(data: ContentsCardBean?, cardNumber: Int, position: Int) {
        super.bindData(data, cardNumber, position)
        presenter.bind(data, position)
    }

    override fun showContents(t: List<String>) {
        adapter.paragraphs = t.toMutableList()
    }

    override fun showInfo(res: BaikeResParams) {
    }

    override fun setLoading(isLoading: Boolean) {
        adapter.setExpanded(isLoading)
    }

    override fun showEmpty() {
        adapter.paragraphs = mutableListOf()
    }

    /**
     * Order matters here. The presenter must exist before the adapter, which is built from
     * presenter.buildResParams(), and bindResParams runs only after the adapter is attached.
     */
    init {
        presenter = ContentsCardPresenter(MultiModuleCardPresenter(baikeCardParams))
        presenter.setView(this)
        val recyclerView = recyclerView
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext(), 1, false)
        }
        // The value 8 is scaled by app density before going to the decoration; the achievement and
        // basic-info cards pass 12 and 14.
        recyclerView?.addItemDecoration(LineItemDecoration(DisplayUtils.scaleIntByAppDensity(8), LinearLayoutManager.VERTICAL, 0))
        adapter = ContentsItemAdapter(presenter.buildResParams())
        recyclerView?.adapter = adapter
        presenter.bindResParams()
    }
}
