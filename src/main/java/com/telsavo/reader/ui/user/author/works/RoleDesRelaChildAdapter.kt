/*
 * A RecyclerView adapter for a role's relation list that shows at most
 * presenterPrams.getMaxShowCount() rows. Every row is a RoleDesRelaChildHolder sharing the same
 * RoleRelationPresenter. setRelations swaps the whole list and redraws it, while refreshItem
 * rebinds a single row.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.ui.user.author.works.holder.RoleDesRelaChildHolder
import role.card.presenter.RoleRelationPresenter

class RoleDesRelaChildAdapter(private val presenterPrams: RoleRelationPresenter) :
    RecyclerView.Adapter<RoleDesRelaChildHolder>() {

    var relations: MutableList<BookRoleRelation>? = null
        private set

    private fun overMaxCount(): Boolean{
        // The test is strictly greater. With 7 relations and a max of 5 it is true, so
        // getItemCount gives 5; with exactly 5 it is false and all 5 show.
        return (relations?.size ?: 0) > presenterPrams.getMaxShowCount()
    }

    override fun getItemCount(): Int {
        return if(overMaxCount()) presenterPrams.getMaxShowCount()
        else relations?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleDesRelaChildHolder {
        val view = LayoutInflater.
        from(parent.context).inflate(R.layout.item_role_rela_child, parent, false)
        return RoleDesRelaChildHolder(view, presenterPrams)
    }

    override fun onBindViewHolder(holder: RoleDesRelaChildHolder, position: Int) {
        holder.bind(relations?.get(position), position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setRelations(copyList: MutableList<BookRoleRelation>?) {
        // The list is stored as given, not copied, so later changes to it show up on the next
        // bind.
        relations = copyList
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        if (position < 0) return
        // Negative and past-the-end positions are ignored. The payload 1 marks this as a partial
        // change, so the row is rebound in place instead of being replaced with the full change
        // animation.
        if ((relations?.size ?: 0) > position) notifyItemChanged(position, 1)
    }
}
