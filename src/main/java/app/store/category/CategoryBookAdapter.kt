/*
 * Binds one category card per CategoryBook in a multi-type list. onCreateViewHolder inflates the
 * card, convert fills the cover, name and book count, and onClick opens the category's book list
 * through a deep link and then records a tracking event. The gender given to the constructor is
 * kept for the adapter's lifetime and goes into every link and event it builds.
 */
package app.store.category

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CategoryBook

import com.chad.library.adapter.base.binder.BaseItemBinder
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import analytics.events.EventTracker

class CategoryBookAdapter(gender: String) : BaseItemBinder<CategoryBook, BaseViewHolder>() {
    private val gender: String

    init {
        this.gender = gender
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_category_boook, parent, false)
        return BaseViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CategoryBook) {
        val iconBt = helper.getView<ImageView>(R.id.iv_book_cover)
        val name = helper.getView<TextView>(R.id.tv_book_name)
        val count = helper.getView<TextView>(R.id.tv_category_book_count)
        // Falls back to default_book_img when the cover URL fails to load.
        ImageLoader.getInstance().loadImageWithError(context, iconBt, item.coverUrl,
                R.drawable.default_book_img, 3)
        name.text = item.name
        // The count is the number followed by a fixed suffix, e.g. bookNum 120 shows "120 部".
        count.setText(item.bookNum.toString() + " 部")
    }

    override fun onClick(helper: BaseViewHolder, view: View, item: CategoryBook, position: Int) {
        // The body runs only when ClickUtils.isFastClick returns true for this view id and 400,
        // and navigation happens before tracking.
        if (ClickUtils.isFastClick(view.id, 400)) {
            val link = DeepLinkBuilder.buildBookListLink(gender, item.itemId.toString(), "0", "9", "_score")
            ProtocolExecutor.execute(context, link)
            EventTracker.trackCategoryIndexButton(context, item.name,
                    gender, item.title, item.itemId.toString())
        }
    }
}
