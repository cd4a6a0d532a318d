/*
 * Callbacks a book list screen implements so its loading, error, empty, first-page, appended-page
 * and no-more states can be driven.
 */
package app.category.books

import app.account.session.BaseView
import com.telsavo.reader.net.bean.BookBean

interface CategoryBookListView : BaseView {
    fun showLoading()

    fun showError()

    fun showEmpty()

    fun showMessage(message: String?)

    fun showBooks(books: List<BookBean>?)

    fun appendBooks(books: List<BookBean>?)

    fun hideLoading()

    fun showNoMore()
}
