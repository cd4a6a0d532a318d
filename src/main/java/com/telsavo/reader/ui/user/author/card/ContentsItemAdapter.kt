/*
 * Lists paragraph strings, capped at mPresenter.position items while collapsed and shown in full
 * when expanded. setExpanded refreshes the whole list because the count changes with it.
 */
package com.telsavo.reader.ui.user.author.card

import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card2.ResParams
import com.telsavo.reader.ui.user.author.card.holder.ContentsChildItemHolder

class ContentsItemAdapter(private val mPresenter: ResParams) :
    BaikeiChildItemAdapter<ContentsChildItemHolder?>() {
    /**
     * Elements may be null and reach the holder as they are; assigning the list does not notify.
     */
    var paragraphs: MutableList<String?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentsChildItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131493315, parent, false)
        return ContentsChildItemHolder(view, mPresenter)
    }

    override fun onBindViewHolder(holder: ContentsChildItemHolder, position: Int) {
        holder.bindItem(paragraphs?.get(position), position)
    }

    val isFitColumnCount: Boolean
        get() = (paragraphs?.size ?: 0) <= mPresenter.position

    override fun getItemCount(): Int {
        if (paragraphs == null) return 0
        if (isCollapsed) {
            // Example: 5 paragraphs with position 2 give 2 rows collapsed and 5 expanded.
            if (paragraphs!!.size > mPresenter.position) {
                return mPresenter.position
            }
        }
        return paragraphs!!.size
    }

    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        notifyDataSetChanged()
    }
}
