/*
 * View contract for an author's encyclopedia card screen: it supplies the author and refresh
 * state, and receives cards or an error or empty state.
 */
package app.author

import com.telsavo.reader.net.bean.Author
import com.telsavo.reader.net.bean.EncyclopediaCardBean

interface AuthorEncyclopediaView {
    fun getAuthor(): Author?

    fun isRefreshing(): Boolean

    fun showError()

    fun showEmptyView()

    fun showEncyclopediaCards(bookHangingInfoList: MutableList<EncyclopediaCardBean>?)

    fun showContent()

    fun hideLoading()
}
