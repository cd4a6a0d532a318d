/*
 * Binds ValueHolder<RoleMarkBean> rows to RoleMarkHolder views inflated from item_role_mark. It
 * builds each holder itself so that the shared PresenterBinding reaches every row. Implementing
 * LoadMoreModule gives the adapter the loadMoreModule that the activity uses for paging.
 */
package com.telsavo.reader.ui.user.author.works

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.ui.user.author.works.holder.RoleMarkHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder

/**
 * Rows are ValueHolder<RoleMarkBean>, and every holder shares valbeMexCardParams.
 */
class RoleMarkAdapter(private val valbeMexCardParams: PresenterBinding
) : BaseQuickAdapter<ValueHolder<RoleMarkBean>, RoleMarkHolder>(
    R.layout.item_role_mark
), LoadMoreModule {
    override fun convert(holder: RoleMarkHolder, item: ValueHolder<RoleMarkBean>) {
        // All binding is left to the holder, which gets the same two zero arguments for every row.
        holder.bindData(item, 0, 0)
    }

    /**
     * Inflates item_role_mark itself so RoleMarkHolder can be built with valbeMexCardParams.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RoleMarkHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_role_mark, parent, false)
        return RoleMarkHolder(view, valbeMexCardParams)
    }

    override fun getDefItemCount(): Int {
        return super.getDefItemCount()
    }
}
