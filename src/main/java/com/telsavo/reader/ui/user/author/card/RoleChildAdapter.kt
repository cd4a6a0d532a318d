/*
 * Lists role entries, capped at mPresenter.maxShown while collapsed and shown in full when
 * expanded. setExpanded refreshes the whole list because the count changes with it.
 */
package com.telsavo.reader.ui.user.author.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card2.RolePresenter
import com.telsavo.reader.ui.user.author.card.bean.RoleBean
import com.telsavo.reader.ui.user.author.card.holder.RoleChildHolder

class RoleChildAdapter(presenter: RolePresenter) :
    BaikeiChildItemAdapter<RoleChildHolder?>() {
    private val mPresenter: RolePresenter
    /**
     * Entries may be null and reach the holder as they are; assigning the list does not notify.
     */
    var Roles: MutableList<RoleBean?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleChildHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131493317, parent, false)
        return RoleChildHolder(view, mPresenter)
    }

    init {
        mPresenter = presenter
    }

    override fun onBindViewHolder(holder: RoleChildHolder, position: Int) {
        holder.bindItem(Roles?.get(position), position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        notifyDataSetChanged()
    }

    /**
     * True when the collapsed view hides nothing, for example 3 roles with maxShown 4.
     */
    val isFitColumnCount: Boolean
        get() = (Roles?.size ?: 0) <= mPresenter.maxShown

    override fun getItemCount(): Int {
        if (Roles == null) return 0
        if (isCollapsed) {
            // Example: 6 roles with maxShown 4 give 4 rows collapsed and 6 expanded.
            if (Roles!!.size > mPresenter.maxShown) {
                return mPresenter.maxShown
            }
        }
        return Roles!!.size
    }
}
