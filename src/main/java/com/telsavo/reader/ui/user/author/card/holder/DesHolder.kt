/*
 * Binds a description card that shows one text in descriptionView and has no inner list, so it
 * passes false for hasRecyclerview. Its DesPresenter receives this holder as its CardView2 and
 * decides isFolded through isCollapsible. Both setExpanded and setLoading route the flag through
 * presenter.applyText on the description view; setExpanded also updates the header icon and
 * padding.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import app.baike.card.BaikeCardParams
import app.baike.card.BaikeResParams
import app.baike.card2.CardView2
import app.baike.card2.DesCardDelegate
import app.baike.card2.DesPresenter
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.DesCardBean

class DesHolder(itemView: View?, baikeCardParams: BaikeCardParams) :
    ListHolder<DesCardBean>(itemView, baikeCardParams, false), CardView2<String> {
    private val presenter: DesPresenter = DesPresenter(DesCardDelegate(baikeCardParams))

    init {
        presenter.setView(this)
    }

    private val descriptionView: TextView? = itemView?.findViewById(R.id.tv_des)

    override fun isFolded(): Boolean {
        return presenter.isCollapsible()
    }

    override fun showInfo(res: BaikeResParams) {
        descriptionView?.setTextColor(res.borderColor)
    }

    override fun setExpanded(isWaiting: Boolean) {
        applyLoadingVisibility(isWaiting)
        updateExpanded(isWaiting)
    }

    override fun bindData(data: DesCardBean?, cardNumber: Int, position: Int) {
        super.bindData(data, cardNumber, position)
        presenter.bind(data, position)
    }

    override fun showContents(t: String) {
        descriptionView?.setText(t)
    }

    fun applyLoadingVisibility(isWaiting: Boolean) {
        presenter.applyText(descriptionView, isWaiting)
    }

    override fun showEmpty() {
        descriptionView?.setText("")
    }

    override fun setLoading(isLoading: Boolean) {
        applyLoadingVisibility(isLoading)
    }

    /**
     * Declared after descriptionView, so bindView runs once that lookup is done; Kotlin runs init
     * blocks and initializers in declaration order.
     */
    init {
        presenter.bindView()
    }
}
