/*
 * A BaseQuickAdapter of ValueHolder-wrapped roles, with load-more support from LoadMoreModule.
 * Every row is a RoleCharacterHolder built with the shared PresenterBinding. convert binds each
 * item with 0 and 0 as its other two arguments, and getRoleItem returns the item at a position or
 * null.
 */
package com.telsavo.reader.ui.user.author.works

import android.view.LayoutInflater
import android.view.ViewGroup
import app.wrap.PresenterBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.telsavo.reader.ui.user.author.works.holder.RoleCharacterHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import valbemex.util.ValueHolder

class ValbeMexAdapter(private val valbeMexCardParams: PresenterBinding) :
    BaseQuickAdapter<ValueHolder<BookRoleBean>, RoleCharacterHolder>(R.layout.item_role_character), LoadMoreModule {

    override fun convert(holder: RoleCharacterHolder, item: ValueHolder<BookRoleBean>) {
        holder.bindData(item, 0, 0)
    }

    fun getRoleItem(position: Int): ValueHolder<BookRoleBean>?{
        // Positions outside 0 until data.size return null instead of throwing, so callers can pass
        // any index.
        return if(position in 0 until data.size){
            data[position]
        }else null
    }

    /**
     * Inflates the same layout given to the base constructor, but builds the holder directly so it
     * receives valbeMexCardParams.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, i: Int): RoleCharacterHolder {
        return RoleCharacterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_role_character, parent, false), valbeMexCardParams)
    }
}
