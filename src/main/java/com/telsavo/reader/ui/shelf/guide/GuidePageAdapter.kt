/*
 * Keeps ReadEndPageAdapter's behaviour for guide pages and changes only how holders are created:
 * view types 1 and 2 get the empty-recommendation layout with an error holder, and every other
 * type gets a guide item holder.
 */
package com.telsavo.reader.ui.shelf.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.ui.read.endPage.ReadEndPageAdapter
import com.telsavo.reader.ui.read.endPage.ReadEndPageItemErrorHolder

class GuidePageAdapter(list: List<ReadEndPageBean>, clickListener: ReadEndPageAdapter.ItemClickListener) : ReadEndPageAdapter(list, clickListener) {
    /**
     * Only the most recently created guide holder is kept; each new one overwrites it.
     */
    private var itemHolder: GuidePageItemHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadEndPageAdapter.IReadEndPageItemHolder {
        return if (viewType == 1 || viewType == 2) {
            val errorView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_read_end_recommend_empty, parent, false)
            ReadEndPageItemErrorHolder(errorView, itemListener)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_guide_read_page, parent, false)
            itemHolder = GuidePageItemHolder(view, itemListener)
            itemHolder!!
        }
    }

}
