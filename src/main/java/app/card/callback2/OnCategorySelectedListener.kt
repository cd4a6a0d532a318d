/*
 * Callback contract through which a chosen CategoryBean is passed to a listener.
 */
package app.card.callback2

import com.telsavo.reader.ui.card.bean.CategoryBean

interface OnCategorySelectedListener {
    fun onCategorySelected(category: CategoryBean)
}
