package com.telsavo.reader.ui.user.author.works

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.ui.user.author.works.holder.RoleMarkHolder
import g.f.a.a.a.i.d
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder

/**
 * Rows are ValueHolder<RoleMarkBean>, and every holder shares valbeMexCardParams.
 */
class RoleMarkAdapter(private val valbeMexCardParams: PresenterBinding
) : BaseQuickAdapter<ValueHolder<RoleMarkBean>, RoleMarkHolder>(
    R.layout.item_role_mark
), d {
    override fun convert(holder: RoleMarkHolder, item: ValueHolder<RoleMarkBean>) {
        // bindData always gets 0 and 0 for its last two arguments.
        holder.bindData(item, 0, 0)
    }

    /**
     * Inflates item_role_mark itself so RoleMarkHolder can be built with valbeMexCardParams.
     */
    override fun Q(parent: ViewGroup, viewType: Int): RoleMarkHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_role_mark, parent, false)
        return RoleMarkHolder(view, valbeMexCardParams)
    }

    override fun v(): Int {
        return super.v()
    }
}
