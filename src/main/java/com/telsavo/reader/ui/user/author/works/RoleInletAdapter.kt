/*
 * A RecyclerView adapter listing a book's roles as RoleInletChildHolder rows that share one
 * RoleInletPresenter. The expanded flag is passed to every bind, so the whole list is drawn either
 * expanded or collapsed. updateRoles changes the list and the flag together and redraws
 * everything.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.telsavo.reader.ui.user.author.works.holder.RoleInletChildHolder
import role.card.presenter.RoleInletPresenter

class RoleInletAdapter (private val presenterPrams: RoleInletPresenter, private var roles: MutableList<BookRoleBean>?, private var expanded: Boolean) :
    RecyclerView.Adapter<RoleInletChildHolder>() {

    override fun getItemCount(): Int {
        return roles?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleInletChildHolder {
        val context = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_role_inlet, parent, false)
        return RoleInletChildHolder(context, presenterPrams)
    }

    override fun onBindViewHolder(holder: RoleInletChildHolder, position: Int) {
        // A null roles list never gets here, because getItemCount returns 0 for it.
        holder.bind(roles?.get(position), position, expanded)
    }

    fun setRoles(copyList: MutableList<BookRoleBean>?) {
        // Keeps the current expanded state; updateRoles changes that state together with the list.
        updateRoles(copyList, expanded)
    }


    /**
     * 当设置角色列表时
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateRoles(copyList: MutableList<BookRoleBean>?, isExpanded: Boolean){
        expanded = isExpanded
        roles = copyList

        notifyDataSetChanged()
    }

}
