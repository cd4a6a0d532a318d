package app.circle.presenter

import android.os.Bundle
import com.telsavo.reader.net.bean.Author
import com.telsavo.reader.net.bean.NetUserBookBean

/**
 * The shelf-books page of a user or author, as UserBookListPresenter drives it.
 */
interface UserBookListView {
    /**
     * True once the page is shown and its views exist.
     */
    fun isDataReady(): Boolean

    fun showContent()

    fun onLoadMoreError()

    fun onNoMoreData()

    /**
     * The owner keeps the shelf private.
     */
    fun showPrivacyTip()

    fun showEmpty()

    /**
     * replace is true for the first page, which replaces the list; later pages are appended.
     */
    fun showBooks(netUserBookBean: NetUserBookBean, replace: Boolean)

    fun onLoadError()

    fun showEmptyTip()

    /**
     * False (after a toast) when there is no network.
     */
    fun checkNetwork(): Boolean

    fun getFragmentArguments(): Bundle?

    fun hideError()

    fun postNoticeEvent()

    /**
     * The author whose page hosts this list, or null on other pages.
     */
    fun getAuthor(): Author?

    fun onPageVisible()

    fun refreshNotice()

    fun enableLazyLoad(): Boolean
}
