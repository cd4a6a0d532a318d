/*
 * View contract for a paged card list: it reports the author and loading state, and receives
 * grouped cards and refresh, no-more, empty and error signals.
 */
package app.author

import app.author.circle.MilepostGroup
import com.telsavo.reader.net.bean.Author

interface EncyclopediaListView {
    fun getAuthor(): Author?

    fun isLoading(): Boolean

    fun showError()

    fun showEmptyView()

    fun showFriendCards(cards: MutableList<MilepostGroup?>?)

    fun showContent()

    fun hideRefresh()

    fun showNoMore()

    fun hideLoading()

    fun showRefreshEnd()
}
