/*
 * Shows a String as a section title and sets the row's bottom margin from the constructor's
 * category. "sexCategory" gets a margin of 15 and any other value gets 38, each scaled by
 * DisplayUtils.scaleIntByAppDensity.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R

import com.chad.library.adapter.base.binder.BaseItemBinder
import app.util4.DisplayUtils

class TitleAdapter(category: String) : BaseItemBinder<String, BaseViewHolder>() {
    private var category: String? = null

    init {
        this.category = category
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_title, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvName, item)
        val layoutParams = helper.itemView.layoutParams
        // The cast relies on the parent supplying margin-capable params, which RecyclerView's own
        // LayoutParams are.
        val marginLayout = layoutParams as ViewGroup.MarginLayoutParams
        if (category == "sexCategory") {
            marginLayout.bottomMargin = DisplayUtils.scaleIntByAppDensity(15)
        } else {
            marginLayout.bottomMargin = DisplayUtils.scaleIntByAppDensity(38)
        }
        // Reassigning the params makes the view apply the changed margin.
        helper.itemView.layoutParams = marginLayout
    }
}
