/*
 * Lists the screen operations MarkPresenter calls after its requests finish: loading and toast
 * feedback, the book list and its paging state, the filter menus, and the tag's description and
 * related tags.
 */
package app.store.mark

import app.account.session.BaseView
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.RelatedMark
import com.telsavo.reader.net.bean.SortOption

interface MarkView : BaseView {

    fun showToast2(msg: String)

    fun hideContent()

    fun dismissLoading()

    fun showBooks(data: List<BookBean>?)

    fun appendBooks(data: List<BookBean>?)

    fun showEmpty()

    fun showHasMore()

    fun showNoMore()

    fun showCategories(data: List<SortOption?>?)

    fun showSortOptions(data: List<SortOption?>?)

    fun showFirstFiltrate(data: List<SortOption?>?)

    fun showSecondFiltrate(data: List<SortOption?>?)

    fun showDesc(desc: String)

    fun showRelatedMarks(data: List<RelatedMark?>?)
}
