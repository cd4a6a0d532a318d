/*
 * Supplies a list of work rows for a card, creating one WorkChildItemHolder per WorksBean and
 * passing presenterParams to each. While collapsed, the row count is capped at
 * presenterParams.maxLines.
 */
package com.telsavo.reader.ui.user.author.card

import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card2.WorksPresenter
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.WorksBean
import com.telsavo.reader.ui.user.author.card.holder.WorkChildItemHolder

class WorksItemAdapter(val presenterParams: WorksPresenter) : BaikeiChildItemAdapter<WorkChildItemHolder>() {
    var works:List<WorksBean>? = null

    /**
     * Redraws every row after the expand state is passed to super, because getItemCount depends on
     * isCollapsed.
     */
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        notifyDataSetChanged()
    }

    /**
     * A null list counts as size 0. For example, 3 works with maxLines 3 returns true.
     */
    fun isAllShown(): Boolean {
        return (works?.size?:0) <= presenterParams.maxLines
    }

    override fun onBindViewHolder(holder: WorkChildItemHolder, position: Int) {
        holder.bindItem(works?.get(position),position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkChildItemHolder {
        return WorkChildItemHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_work_card,parent,false),presenterParams)
    }

    /**
     * With 5 works and maxLines 3, this returns 3 while collapsed and 5 otherwise. A null list
     * gives 0 in both cases.
     */
    override fun getItemCount(): Int {
        return if (isCollapsed) {
            if(works == null)
             0
            else
                if(works!!.size > presenterParams.maxLines){
                    presenterParams.maxLines
                }else
                    works!!.size
        } else
            works?.size?:0
    }
}
