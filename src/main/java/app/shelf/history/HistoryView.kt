/*
 * Lists the calls HistoryPresenter makes on its screen: loading, error, empty and list states,
 * replacing versus appending pages, the more/no-more footer, and the activity used for dialogs.
 */
package app.shelf.history

import androidx.fragment.app.FragmentActivity
import app.account.session.BaseView
import com.telsavo.reader.net.bean.ReadTrackWrap

interface HistoryView : BaseView {

    fun getActivity(): FragmentActivity?

    fun showFirstPage(list: List<ReadTrackWrap>?)
    fun onAddedToShelf()

    fun showFirstPageContent()
    fun showList()
    fun showLoading()
    fun showError()
    fun showEmptyState()
    fun stopRefresh()
    fun appendList(list: List<ReadTrackWrap>?)
    fun hideLoadingFooter()
    fun showHasMore()
    fun showNoMore()

}
