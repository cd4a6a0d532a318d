/*
 * Screen contract the category detail presenter drives: loading, empty and message states, the
 * category, sort and two filtrate option lists, top marks and mark categories, plus requests to
 * clear mark selection and reload books.
 */
package app.category.books

import app.account.session.BaseView
import com.telsavo.reader.net.bean.MarkCate
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.TopMark

interface CategoryFilterView : BaseView {
    fun showLoading()

    fun showEmpty()

    fun showMessage(message: String)

    fun showCategories(list: List<SortOption>?)

    fun showSortOptions(sortOptionList: List<SortOption>?)

    fun showFirstFiltrateOptions(filtrateOptionList: List<SortOption>?)

    fun showSecondFiltrateOptions(filtrateOptionList: List<SortOption>?)

    fun showTopMarks(topMarkList: List<TopMark>?)

    fun showMarkCategories(markCateList: List<MarkCate>?)

    fun showEmptyMarks()

    fun clearMarkSelection()

    fun refreshBooks()
}
