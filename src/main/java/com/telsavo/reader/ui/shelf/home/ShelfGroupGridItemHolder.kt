/*
 * Marks a grid-style shelf group cell as selected. After the base binding, it shows the selection
 * icon only when the shared selection manager reports that the group's books contain a reading
 * book.
 */
package com.telsavo.reader.ui.shelf.home

import android.view.View
import android.widget.ImageView
import app.shelf.group.ShelfGroupManager
import shelf.item.BookShelfItem
import com.telsavo.reader.R

class ShelfGroupGridItemHolder(itemView: View) : ShelfGroupItemHolder(itemView) {
    //选择图标
    var selectIcon: ImageView? = null
        private set
    var selection: ShelfGroupManager? = ShelfGroupManager()

    override fun bindData(any: Any) {
        super.bindData(any)
        if (any is BookShelfItem) {
            updateCheckState(any)
        }
    }

    fun updateCheckState(item: BookShelfItem) {
        // A null manager counts as not selected, so the icon is hidden.
        val selected = selection?.hasReadingBook(item.books) ?: false
        if (selected) {
            selectIcon?.visibility = View.VISIBLE
        } else {
            selectIcon?.visibility = View.GONE
        }
    }

    init {
        selectIcon = itemView.findViewById(R.id.iv_item_selection)
    }
}
