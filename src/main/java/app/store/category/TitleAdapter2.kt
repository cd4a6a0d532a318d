/*
 * Binds a TitleEntity to a plain title row. Its name and description are written into two text
 * views of rv_item_title, with no click handling or visibility changes.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.TitleEntity

class TitleAdapter2() : BaseItemBinder<TitleEntity, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_title, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: TitleEntity) {
        // Both texts are written on every bind, so a reused row always shows this entity's title
        // and description.
        holder.setText(R.id.tv_title, data.name)
        holder.setText(R.id.tv_title_desc, data.desc)
    }
}
