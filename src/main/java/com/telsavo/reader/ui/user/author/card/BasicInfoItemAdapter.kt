/*
 * Lists basic info entries, showing at most getColumnCount entries while collapsed and all entries
 * when expanded. setExpanded refreshes the whole list because the count changes with it.
 */
package com.telsavo.reader.ui.user.author.card

import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card2.BasicInfoListPresenter
import com.telsavo.reader.ui.user.author.card.bean.InfoContent
import com.telsavo.reader.ui.user.author.card.holder.BasicInfoItemHolder

class BasicInfoItemAdapter(private val mPresenter: BasicInfoListPresenter) :
    BaikeiChildItemAdapter<BasicInfoItemHolder?>() {
    /**
     * Assigning the list does not notify, so the owner must refresh after setting it.
     */
    var infoList: MutableList<InfoContent>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicInfoItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131493316, parent, false)
        return BasicInfoItemHolder(view, mPresenter)
    }

    override fun onBindViewHolder(holder: BasicInfoItemHolder, position: Int) {
        holder.bindItem(infoList?.get(position), position)
    }

    /**
     * True when collapsing would hide nothing, for example 3 entries with 3 columns.
     */
    val isFitColumnCount: Boolean
        get() = (infoList?.size ?: 0) <= mPresenter.getColumnCount()

    override fun getItemCount(): Int {
        if (infoList == null) return 0
        if (isCollapsed) {
            // Example: 7 entries with 3 columns give 3 rows collapsed and 7 expanded, and 2
            // entries give 2 rows either way.
            if (infoList!!.size > mPresenter.getColumnCount()) {
                return mPresenter.getColumnCount()
            }
        }
        return infoList!!.size
    }

    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        notifyDataSetChanged()
    }
}
