/*
 * Holds the category, gender and filter choices for a category's book list, requests pages of
 * books from CategoryBooksDataSource and routes each reply to the view. readArguments seeds the
 * state from a Bundle, and applyParamsChange later replaces the filters. loadFirstPage or
 * loadNextPage then sends the request with a CategoryBooksCallback, whose success path calls
 * handleResponse. The page number is taken from each accepted reply body rather than advanced when
 * a request is sent, so loadNextPage always asks for the page after the last one that arrived.
 */
package app.category.books

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.event.ParamsChangeEvent
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

class CategoryBooksPresenter(model: CategoryBooksDataSource) : BaseDataHolder<CategoryBooksDataSource, CategoryBookListView>(model) {

    /**
     * Fallback for the ids and gender when the arguments lack them.
     */
    private val defaultValue = "0"
    private var gender = defaultValue
    private var cateFineId = defaultValue
    private var categoryName = ""
    /**
     * Read only by isSameCategory.
     */
    private var categoryId = defaultValue
    /**
     * 1-based; reset by loadFirstPage and overwritten by every reply body that handleResponse
     * accepts.
     */
    private var pageNum = 1
    private var filterTag = ""
    /**
     * Passed only to the tracking event in openBookList, never to the book request.
     */
    private var extraFilterMap: HashMap<String, String> = HashMap()
    /**
     * Sent with every book request; readArguments writes three keys into it, and applyParamsChange
     * replaces the whole map.
     */
    private var filterMap: HashMap<String, String> = HashMap()

    /**
     * With no arguments read, both ids are the default "0", so this returns true.
     */
    fun isSameCategory(): Boolean {
        return cateFineId == categoryId
    }

    fun getCateFineId(): String {
        return cateFineId
    }

    fun getCategoryName(): String {
        return categoryName
    }

    fun getGender(): String {
        return gender
    }

    fun getFilterTag(): String {
        return filterTag
    }

    fun getPageNum(): Int {
        return pageNum
    }

    fun getFilterMap(): HashMap<String, String> {
        return filterMap
    }

    fun getExtraFilterMap(): HashMap<String, String> {
        return extraFilterMap
    }

    fun setCateFineId(cateFineId: String) {
        this.cateFineId = cateFineId
    }

    fun setCategoryName(categoryName: String) {
        this.categoryName = categoryName
    }

    fun setGender(gender: String) {
        this.gender = gender
    }

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    /**
     * Only records a tracking event and makes no request; a null context skips it.
     */
    fun openBookList(context: Context?, fromLoadMore: Boolean) {
        context?.let {
            EventTracker.trackCategoryIndexView(it, gender, cateFineId, categoryName, extraFilterMap, filterTag, fromLoadMore)
        }
    }

    fun hasCategoryName(): Boolean {
        return !TextUtils.isEmpty(categoryName)
    }

    /**
     * Returns -1 only for a null Bundle; Bundle.getInt yields 0 when the key is absent.
     */
    fun readPosition(arguments: Bundle?): Int {
        return arguments?.getInt("position_key") ?: -1
    }

    /**
     * A null Bundle leaves every field unchanged. Missing keys fall back to their defaults, and
     * the three filter values go into the existing map, so any other keys stay.
     */
    fun readArguments(arguments: Bundle?) {
        arguments?.let {
            cateFineId = it.getString("cateFineId") ?: defaultValue
            categoryName = it.getString("categoryName") ?: defaultValue
            categoryId = it.getString("categoryId") ?: defaultValue
            gender = it.getString("gender") ?: defaultValue
            val totalWord = it.getString("totalWord") ?: "0"
            val readState = it.getString("serialStatus") ?: "9"
            val sortValue = it.getString("order") ?: "_score"
            filterMap["totalWord"] = totalWord
            filterMap["serialStatus"] = readState
            filterMap["order"] = sortValue
        }
    }

    /**
     * Replaces the filters wholesale, so keys set by readArguments remain only if the event
     * carries them. No reload starts here; the caller requests a page afterwards.
     */
    fun applyParamsChange(paramsChangeEvent: ParamsChangeEvent) {
        filterMap = paramsChangeEvent.params
        extraFilterMap = paramsChangeEvent.paramsName
        filterTag = paramsChangeEvent.keywords
    }

    /**
     * pageNum is reset before the request, so the next reply body sets it again.
     */
    fun loadFirstPage() {
        pageNum = 1
        model.fetchBooks(gender, cateFineId, filterMap, filterTag, pageNum.toString(), CategoryBooksCallback(this))
    }

    fun loadNextPage() {
        // The next page is requested without changing pageNum; only a successful body sets it.
        model.fetchBooks(gender, cateFineId, filterMap, filterTag, (pageNum + 1).toString(), CategoryBooksCallback(this))
    }

    /**
     * A null response or a null body shows the empty state. A rejected response shows its message
     * when it has one. Any exception also ends in the empty state.
     */
    fun handleResponse(response: ZHResponse<CategoryBooksBean>?) {
        try {
            if (response != null) {
                if (NetResultUtils.isOkForResult(response)) {
                    val body = response.result
                    if (body != null) {
                        val hasNext = body.hasNext
                        // The body's own page number picks the branch below; for example, a body
                        // with pageNum 3 takes the later-page branch, and the next loadNextPage
                        // then asks for "4".
                        pageNum = body.pageNum
                        val bookList = body.bookList
                        // An empty or null first page shows the empty state (as the VIP zone's
                        // list of the same reply does); later pages pass their list on even when
                        // null or empty.
                        if (pageNum == 1) {
                            if (bookList == null || bookList.isEmpty()) {
                                view?.showEmpty()
                            } else {
                                view?.appendBooks(bookList)
                                if (hasNext) {
                                    view?.showNoMore()
                                } else {
                                    view?.hideLoading()
                                }
                            }
                        } else {
                            view?.showBooks(bookList)
                            if (hasNext) {
                                view?.showNoMore()
                            } else {
                                view?.hideLoading()
                            }
                        }
                    } else {
                        view?.showEmpty()
                    }
                } else if (response.message != null) {
                    view?.showMessage(response.message)
                }
            } else {
                view?.showEmpty()
            }
        } catch (e: Exception) {
            view?.showEmpty()
            e.printStackTrace()
        }
    }

    class CategoryBooksCallback(categoryContentPresenter: CategoryBooksPresenter) : SimpleResponseCallback<ZHResponse<CategoryBooksBean>>() {

        /**
         * Held weakly so a pending request does not keep the presenter alive; if it has been
         * collected, both callbacks return without effect.
         */
        private val presenterRef: WeakReference<CategoryBooksPresenter> = WeakReference(categoryContentPresenter)

        override fun onSuccess(response: ZHResponse<CategoryBooksBean>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            // showLoading runs before handleResponse on every success, so handleResponse's
            // branches decide what replaces it.
            presenter.view?.showLoading()
            presenter.handleResponse(response)
        }

        override fun onError(response: ZHResponse<CategoryBooksBean>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.showEmpty()
        }
    }
}
