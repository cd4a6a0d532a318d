/*
 * Drives the search result screen. search stores the keyword and page and sends the request to the
 * model. The callback passes successful data to handleResponse, which tells the view whether more
 * pages exist. A first page is shown with its special sections, or as empty; later pages are
 * appended. pageNum is overwritten by each response, and searchKeyword is reused by the impression
 * report.
 */
package app.search.result2

import analytics.EventTracker
import android.text.TextUtils
import app.account.session.BaseDataHolder
import app.event.ChapterLoadEvent
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SearchResultAuthorData
import com.telsavo.reader.net.bean.SearchResultBookBean
import com.telsavo.reader.net.bean.SearchResultBookResponse
import com.telsavo.reader.net.bean.SearchResultCategory
import com.telsavo.reader.net.bean.SearchResultForum
import com.telsavo.reader.net.bean.SearchResultTag
import com.telsavo.reader.net.bean.SearchSpecialResultBookBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 搜索结果 Presenter
 */
class SearchPresenter(searchResultModel: SearchModel) :
    BaseDataHolder<SearchModel, SearchView>(searchResultModel) {

    // 当前页码
    var pageNum = 1

    // 当前搜索关键词
    private var searchKeyword = ""

    /**
     * Holds the presenter weakly so a pending request does not keep it alive; if the presenter has
     * been collected, the result is dropped.
     */
    class SearchCallback constructor(searchResultPresenter: SearchPresenter) :
        SimpleResponseCallback<ZHResponse<SearchResultBookResponse>>() {
        private val presenterRef: WeakReference<SearchPresenter> = WeakReference(searchResultPresenter)

        override fun onSuccess(element: ZHResponse<SearchResultBookResponse>?, id: Int) {
            val presenter = presenterRef.get() ?: return

            // When isSuccess rejects the response, the empty state is shown, while onError below
            // shows the failure state instead.
            if (isSuccess(element)) {
                presenter.view?.onSearchSuccess()
                // onSearchSuccess runs before the data is handled, even when handleResponse then
                // shows the empty state.
                presenter.handleResponse(element?.result)
            } else {
                presenter.view?.showEmpty()
            }
        }

        override fun onError(e: ZHResponse<SearchResultBookResponse>?, id: Int) {
            presenterRef.get()?.view?.onSearchFailed()
        }
    }

    fun handleResponse(data: SearchResultBookResponse?) {
        if (null == data) {
            view?.showEmpty()
            return
        }
        // 是否有下一页
        val hasNext = data.hasNext
        // pageNum comes from the response, not the request, so the first-page branch below follows
        // the page the server returned.
        pageNum = data.pageNum
        // 书籍列表
        val bookList = data.bookList
        // 专题书籍
        val specialBook = data.specialBook
        // 专题别称
        val specialAlias = data.specialAlias
        // 专题角色名
        val specialRole = data.specialRole
        // 专题标签
        val specialMark = data.specialMark
        // 专题分类
        val specialCate = data.specialCate
        // 专题作者
        val specialAuthor = data.specialAuthor
        // 专题论坛
        val specialForum = data.specialForum
        // 还可以再加载更多
        if (hasNext) {
            view?.showHasMore()
        } else {
            view?.showNoMore()
        }
        // 第一页
        if (pageNum <= 1) {
            // On page one, no books and every special section null shows only the empty state and
            // skips the impression report.
            if ((null == bookList || bookList.isEmpty()) && allSpecialEmpty(
                    specialMark, specialCate, specialAuthor,
                    specialForum, specialBook, specialAlias, specialRole
                )
            ) {
                view?.showEmpty()
                return
            }
            // isEmpty is true when no special section exists. For example, books present but all
            // seven specials null gives true, which is passed on as hasResult.
            val isEmpty = allSpecialEmpty(
                specialMark, specialCate, specialAuthor,
                specialForum, specialBook, specialAlias, specialRole
            )
            view?.showSpecialResults(
                specialMark, specialCate, specialAuthor,
                specialForum, specialBook, specialAlias, specialRole, isEmpty
            )
            view?.showBooks(bookList, isEmpty)

            reportBookShow(bookList, specialBook, isEmpty)
        } else {
            // Later pages only append books; special sections and the impression report belong to
            // the first page.
            view?.appendBooks(bookList)
        }
    }

    // 从 view 层传递过来的参数
    fun search(parameters: SearchParams, choseMap: HashMap<String, String>) {
        // Keyword and page are stored before the check, so an empty keyword still updates
        // searchKeyword and pageNum.
        searchKeyword = parameters.keyword.toString()
        pageNum = parameters.page
        // 校验搜索词是否为空
        if (TextUtils.isEmpty(searchKeyword)) {
            return
        }
        // 显示搜索页面
        if (pageNum == 1) {
            view?.showLoading()
        }
        // model!! throws if the holder has no model; each request gets a new callback that holds
        // this presenter weakly.
        model!!.search(parameters, choseMap, SearchCallback(this))
    }

    // 发送 ChapterLoadEvent
    fun requestRefresh() {
        EventBus.getDefault().post(ChapterLoadEvent())
    }

    // 搜索结果点击埋点
    fun reportBookClick(bookId: String, keyword: String?) {
        val map = HashMap<String, String>(2)
        map["bookid"] = bookId
        map["textsection"] = keyword ?: ""
        EventTracker.trackEventWithMap("searchresult_list_1_click", map)
    }

    // 搜索结果模块点击埋点
    fun openTab(tabName: String, page: Int, bookIdStr: String) {
        analytics.events.EventTracker.trackSearchResultPosClick(TelsaVoApp.mApp, tabName, page, bookIdStr)
    }

    /**
     * Reports one impression per first page: the special book's id when there is one, otherwise
     * the first book's id, but only when no special section exists at all.
     */
    fun reportBookShow(
        books: List<SearchResultBookBean?>?, specialBook: SearchSpecialResultBookBean?,
        empty: Boolean
    ) {
        var bookId = specialBook?.bookId
        if (bookId == null) {
            if (!empty) {
                return
            }
            if (null == books || books.isEmpty()) {
                return
            }
            bookId = books[0]!!.bookId
        }
        val map = HashMap<String, String>(2)
        map["bookid"] = "" + bookId
        map["textsection"] = searchKeyword
        EventTracker.trackEventWithMap("searchresult_list_1_show", map)
    }


    /**
     * True only when all seven special sections are null; a section that is present but empty
     * counts as present.
     */
    fun allSpecialEmpty(
        tag: SearchResultTag?,
        category: SearchResultCategory?,
        author: SearchResultAuthorData?,
        forum: SearchResultForum?,
        book: SearchSpecialResultBookBean?,
        alias: SearchSpecialResultBookBean?,
        role: SearchSpecialResultBookBean?
    ): Boolean {
        return tag == null && category == null && author == null && forum == null
                && book == null && alias == null && role == null
    }
}
