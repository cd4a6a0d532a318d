/*
 * Lists the screen states the presenter drives: loading, success, failure, empty, more or no more,
 * first-page special sections and books, and pages appended later.
 */
package app.search.result2

import app.account.session.BaseView
import com.telsavo.reader.net.bean.SearchResultAuthorData
import com.telsavo.reader.net.bean.SearchResultBookBean
import com.telsavo.reader.net.bean.SearchResultCategory
import com.telsavo.reader.net.bean.SearchResultForum
import com.telsavo.reader.net.bean.SearchResultTag
import com.telsavo.reader.net.bean.SearchSpecialResultBookBean

interface SearchView : BaseView {
    // 搜索前刷新的内容
    fun showLoading()
    // 搜索成功并显示内容
    fun onSearchSuccess()
    // 搜索失败
    fun onSearchFailed()
    // 设置无更多结果
    fun showNoMore()
    // 设置没有结果
    fun showEmpty()
    // 设置还可以再加载更多
    fun showHasMore()

    /**
     * The shown presenter calls this on a first page; hasResult receives its flag, which is true
     * when every special section is null.
     */
    fun showSpecialResults(
        tag: SearchResultTag?,
        categoryData: SearchResultCategory?,
        authorData: SearchResultAuthorData?,
        forum: SearchResultForum?,
        specialBook: SearchSpecialResultBookBean?,
        specialAlias: SearchSpecialResultBookBean?,
        specialRole: SearchSpecialResultBookBean?, hasResult: Boolean
    )

    fun showBooks(books: List<SearchResultBookBean?>?, hasResult: Boolean)
    /**
     * Receives pages after the first; the list may be null.
     */
    fun appendBooks(book: List<SearchResultBookBean?>?)
}
