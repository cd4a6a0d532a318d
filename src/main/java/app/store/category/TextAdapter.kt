/*
 * Binds a plain String to a single text row. onCreateViewHolder inflates the store filter text
 * layout, and convert writes the string into tvText on every bind.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R

import com.chad.library.adapter.base.binder.BaseItemBinder

class TextAdapter : BaseItemBinder<String, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_store_filter_text, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tvText).setText(item)
    }
}
