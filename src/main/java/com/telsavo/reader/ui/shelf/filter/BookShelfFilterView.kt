/*
 * Binds each filter row to a FilterChangeListener for its flag, so every choice writes into this
 * view's shared maps and reaches its chooseListener.
 */
package com.telsavo.reader.ui.shelf.filter

import android.content.Context
import android.util.AttributeSet
import com.telsavo.reader.ui.store.view.FilterView

class BookShelfFilterView(context: Context, attributes: AttributeSet) : FilterView(context, attributes) {
    override fun bindItemClick(
        filterAdapter: FilterView.FilterAdapter,
        flag: String,
        gender: String,
        cateFineId: String
    ) {
        filterAdapter.setItemClickListener(FilterChangeListener(flag, this))
    }
}
