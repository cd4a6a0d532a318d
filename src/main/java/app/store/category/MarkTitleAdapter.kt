/*
 * Shows a section header for a MarkCateTitle by inflating the shared category title layout and
 * putting markCateName into its tvName view.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.MarkCateTitle

import com.chad.library.adapter.base.binder.BaseItemBinder

class MarkTitleAdapter : BaseItemBinder<MarkCateTitle, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_title, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun convert(helper: BaseViewHolder, item: MarkCateTitle) {
        // No other view in the header is touched, so the layout's defaults apply.
        helper.setText(R.id.tvName, item.markCateName)
    }
}
