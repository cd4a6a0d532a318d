/*
 * Handles a pick in one of the four filter popups on the VIP book list. It shows the picked
 * option's name on the filter's text view, clears the view's selected state and closes the popup.
 * It then uses the view's id to pick a presenter query key and a label key. When the presenter
 * accepts the new value, the fragment records the label and reloads. In every matched case the
 * view is re-bound to the same option list at the picked index.
 */
package com.telsavo.reader.ui.zonghengvip.books.fragment

import android.widget.TextView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.store.mark.MarkFilterPopupWindow

class FilterSelectListener(
    private val textView: TextView,
    private val window: MarkFilterPopupWindow,
    private val fragment: VipBookFragment
) : MarkFilterPopupWindow.TagSelectListener {

    override fun onTagSelected(index: Int, title: SortOption) {
        textView.text = title.name
        // Undoes the selected state that showFilterPopup set when it opened this popup.
        textView.isSelected = false
        window.dismiss()

        // Reload only when the choice changed, then re-bind so the next popup opens on the chosen item
        when (textView.id) {
            R.id.status_text -> {
                if (fragment.presenter.updateChooseOption("serialStatus", title.paramValue)) {
                    fragment.updateSortOption(title, "serial_type")
                }
                // setupFilterOptions reads options[index], so the index the popup reports must
                // fall inside this same list, or the call throws.
                fragment.setupFilterOptions(textView, fragment.presenter.secondTypeOptions, index)
            }
            R.id.category_text -> {
                if (fragment.presenter.updateChooseOption("cateFineId", title.paramValue)) {
                    fragment.updateSortOption(title, "category_name")
                }
                fragment.setupFilterOptions(textView, fragment.presenter.firstTypeOptions, index)
            }
            R.id.word_count_text -> {
                if (fragment.presenter.updateChooseOption("totalWord", title.paramValue)) {
                    fragment.updateSortOption(title, "words_type")
                }
                fragment.setupFilterOptions(textView, fragment.presenter.categoryOptions, index)
            }
            R.id.order_text -> {
                if (fragment.presenter.updateChooseOption("order", title.paramValue)) {
                    fragment.updateSortOption(title, "view_order")
                }
                fragment.setupFilterOptions(textView, fragment.presenter.sortOptions, index)
            }
        }
    }
}
