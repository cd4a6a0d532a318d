/*
 * Binds each ValueHolder<BookRoleRelation> to a RoleRelationHolder inflated from
 * layout_role_relate_item. Every holder gets the same PresenterBinding, so item actions reach the
 * listener the activity set on it. LoadMoreModule supplies the paging footer that the activity
 * completes, fails or ends.
 */
package com.telsavo.reader.ui.user.author.works

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.wrap.PresenterBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.ui.user.author.works.holder.RoleRelationHolder
import valbemex.util.ValueHolder

internal class RoleRelationAdapter(valbeMexCardParams: PresenterBinding) :
    BaseQuickAdapter<ValueHolder<BookRoleRelation>, RoleRelationHolder>(
        R.layout.layout_role_relate_item
    ), LoadMoreModule {
    private val cardParams = valbeMexCardParams
    override fun convert(holder: RoleRelationHolder, item: ValueHolder<BookRoleRelation>) {
        holder.bindData(item,0,0)
    }

    /**
     * Holders are built here and not by the superclass, so each one receives cardParams.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RoleRelationHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_role_relate_item,
            parent, false
        )
        return RoleRelationHolder(view, cardParams)
    }

    override fun getDefItemCount(): Int {
        return super.getDefItemCount()
    }
}
