/*
 * Feeds a list of encyclopedia cards through a BaikeCardBuilder that createDelegate creates and
 * keeps. bindParams copies the constructor's expanded flag and the given params into that builder,
 * so it only has effect after createDelegate has run.
 */
package com.telsavo.reader.ui.user.author.card

import app.popup.list.MultiTypeAdapter
import app.baike.card.BaikeCardBuilder
import app.baike.card.BaikeCardParams
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter

class BaikeAdapter(private val mExpanded: Boolean, works: List<EncyclopediaCardBean>?) :
    CommRecyclerViewAdapter<List<EncyclopediaCardBean>?>(works) {
    private var mPresenter: BaikeCardBuilder<List<EncyclopediaCardBean>?>? = null
    override fun createDelegate(): MultiTypeAdapter<List<EncyclopediaCardBean>?>? {
        mPresenter = BaikeCardBuilder<List<EncyclopediaCardBean>?>()
        return mPresenter
    }


    fun bindParams(params: BaikeCardParams) {
        mPresenter?.expanded = mExpanded
        mPresenter?.params = params
        // If createDelegate has not run yet, params receives a null listener.
        params.setHolderListener(mPresenter?.holderListener)
    }

}
