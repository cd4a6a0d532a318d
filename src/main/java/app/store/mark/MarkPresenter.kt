/*
 * Keeps the query state of a tag page (gender, tag, category, filter map, keywords, page), sends
 * it through a MarkModel and turns each response into calls on the attached MarkView. Each request
 * gets a private callback that reaches the presenter only through a WeakReference; on error, that
 * callback only dismisses loading. The update methods return whether state changed, so a caller
 * can tell whether a reload would change anything. buildRelatedMarks must run before
 * updateRelatedMarkSelection, whose keys index that list.
 */
package app.store.mark

import android.content.Context
import android.content.Intent
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.util4.StringUtils
import analytics.events.EventTracker
import com.telsavo.reader.net.bean.CategoryBooksBean
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.MarkHeaderBean
import com.telsavo.reader.net.bean.RelatedMark
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

class MarkPresenter(
    markModel: MarkModel
) : BaseDataHolder<MarkModel, MarkView>(markModel) {

    /**
     * Page of the last loaded result. refreshBooks resets it to 1, and each successful book
     * response overwrites it with the server's pageNum.
     */
    var pageNum = 1

    val pageSize = 92

    var gender = "0"

    var markName = ""

    /**
     * 标签id
     */
    var markId = ""

    /**
     * 分类 0为不限
     */
    var cateFineId = "0"

    private val disType = "1"
    var categoryName = "不限分类"
        private set

    /**
     * 筛选条件
     */
    private var chooseMap = HashMap<String, String>()

    /**
     * Query text sent with every book request. initFromIntent sets it to markName, and
     * updateRelatedMarkSelection rebuilds it from the selected related tags.
     */
    var keyWords = ""

    private val allName = "全部"

    /**
     * The list handed out by buildRelatedMarks. After that call, index 0 is the allName entry, and
     * updateRelatedMarkSelection toggles isClicked on these same objects.
     */
    private var relatedMarks: MutableList<RelatedMark> = ArrayList()

    var categoryList: List<SortOption> = ArrayList()

    var sortOptions: List<SortOption> = ArrayList()

    var firstFiltrateOptions: List<SortOption> = ArrayList()

    var secondFiltrateOptions: List<SortOption> = ArrayList()

    /**
     * Only reports a tag detail view to EventTracker, with the current gender, markId, cateFineId
     * and keyWords plus the given choices. A null context sends nothing.
     */
    fun openFilter(
        context: Context?,
        complex: String,
        classes: String,
        words: String,
        updateStatus: String,
        isSelectedCategory: Boolean
    ) {
        context?.let {
            EventTracker.trackTagDetailView(
                it, gender, markId, cateFineId, complex, classes,
                words, updateStatus, keyWords, isSelectedCategory
            )
        }
    }

    /**
     * The cateFineId parameter shadows the field, so the reported category is the caller's value,
     * not necessarily the presenter's current one.
     */
    fun trackMenuClick(context: Context?, clickMenu: String, title: SortOption, cateFineId: String) {
        if (context != null) {
            EventTracker.trackTagCategoryClick(
                context,
                title.name, gender, clickMenu, cateFineId
            )
        }

    }

    private fun onFilterConfigLoaded(response: ZHResponse<FilterConfigBean>?) {
        try {
            response?.result?.let {
                // Rendering needs a category list, sort options and at least two filtrate types,
                // because indexes 0 and 1 are read below. Anything less only dismisses loading.
                if (it.categoryList?.list.isNullOrEmpty() || it.sortOptionList.isEmpty()
                    || it.filtrateTypeList.isEmpty() || it.filtrateTypeList.size <= 1
                ) {
                    view?.dismissLoading()
                } else {
                    view?.showCategories(it.categoryList?.list)
                    view?.showSortOptions(it.sortOptionList)
                    view?.showFirstFiltrate(it.filtrateTypeList[0].filtrateOptionList)
                    view?.showSecondFiltrate(it.filtrateTypeList[1].filtrateOptionList)
                }
            } ?: let {
                view?.dismissLoading()
            }
        } catch (e: Exception) {
            view?.dismissLoading()
            e.printStackTrace()
        }
    }

    private fun onCategoryBooksLoaded(response: ZHResponse<CategoryBooksBean>?) {
        try {

            view?.hideContent()

            if (response != null) {
                if (NetResultUtils.isOkForResult(response)) {
                    response.result?.let {
                        val hasNext = it.hasNext
                        // The server's page number replaces the local one, and it alone decides
                        // between replacing and appending. For example, a response with pageNum 3
                        // appends its books.
                        pageNum = it.pageNum
                        val books = it.bookList
                        if (pageNum == 1) {
                            if (books.isNullOrEmpty()) {
                                view?.showEmpty()
                            } else {
                                view?.showBooks(books)
                                if (hasNext) {
                                    view?.showHasMore()
                                } else {
                                    view?.showNoMore()
                                }
                            }
                        } else {
                            // Later pages append even when books is null or empty; the view gets
                            // the list as it came.
                            view?.appendBooks(books)
                            if (hasNext) {
                                view?.showHasMore()
                            } else {
                                view?.showNoMore()
                            }
                        }
                    } ?: let {
                        view?.dismissLoading()
                    }
                } else {
                    // A response that fails isOkForResult ends loading and shows its message as a
                    // toast when there is one.
                    view?.dismissLoading()
                    response.message?.let {
                        view?.showToast2(it)
                    } ?: return
                }
            } else {
                view?.dismissLoading()
            }
        } catch (e: Exception) {
            view?.dismissLoading()
            e.printStackTrace()
        }
    }

    private fun onMarkHeaderLoaded(response: ZHResponse<MarkHeaderBean>?) {
        try {
            response?.result?.let {
                if (it.relatedMark.isNotEmpty()) {
                    view?.showRelatedMarks(it.relatedMark)
                }
                view?.showDesc(it.desc)
            } ?: let {
                view?.dismissLoading()
            }
        } catch (e: Exception) {
            view?.dismissLoading()
            e.printStackTrace()
        }
    }

    /**
     * 重置标签列表点击状态
     */
    private fun clearRelatedMarkClicks() {
        for (relatedMark in relatedMarks) {
            if (relatedMark.isClicked) {
                relatedMark.isClicked = false
            }
        }
    }

    /**
     * 更新分类
     */
    fun updateCategory(paramValue: String, name: String): Boolean {
        // Returns true only when the id actually changes. For example, choosing the category
        // already held returns false and leaves categoryName as it is.
        return if (cateFineId == paramValue) {
            false
        } else {
            cateFineId = paramValue
            categoryName = name
            true
        }
    }

    fun updateChoose(option: String, paramValue: String): Boolean {
        // Applies the same change check per option key. A key not yet in the map reads as null, so
        // its first value always counts as a change.
        return if (chooseMap[option] == paramValue) {
            false
        } else {
            chooseMap[option] = paramValue
            true
        }
    }

    fun clearChooseMap() {
        chooseMap!!.clear()
    }

    /**
     * Keys of selectedList are indices into relatedMarks, so each key must be below that list's
     * size. An empty selection, or one containing 0, selects only the all entry and sets keyWords
     * to markName. Otherwise each indexed tag is marked, and keyWords becomes the joined values, a
     * comma, then markName. With no related tags, nothing changes and the result is false. The
     * result is true only when keyWords differs from its value on entry.
     */
    fun updateRelatedMarkSelection(selectedList: HashMap<Int, String>): Boolean {
        val preKey = keyWords
        if (!relatedMarks.isEmpty()) {
            clearRelatedMarkClicks()
            if (selectedList.isEmpty() || selectedList.containsKey(0)) {
                relatedMarks[0].isClicked = true
                keyWords = markName
            } else {
                for (entry in selectedList.entries) {
                    val relatedMark = relatedMarks[entry.key]
                    relatedMark.isClicked = true
                }
                keyWords = StringUtils.joinValues(selectedList) + "," + markName
            }
        }
        return preKey != keyWords
    }

    fun loadMarkHeader() {
        model.fetchMarkHeader(markId, gender, MarkHeaderCallback(this))
    }

    fun initFromIntent(intent: Intent?) {
        intent?.let {
            gender = it.getStringExtra("gender") ?: "0"
            markName = it.getStringExtra("markName") ?: ""
            markId = it.getStringExtra("markId") ?: ""
        }
        keyWords = markName
        initDefaultChoose()
    }

    fun initDefaultChoose() {
        // Written unconditionally, so these overwrite any choice made with updateChoose for the
        // same keys.
        chooseMap["totalWord"] = "0"
        chooseMap["serialStatus"] = "9"
        chooseMap["order"] = "_score"
    }

    fun buildRelatedMarks(relatedMark: List<RelatedMark>): List<RelatedMark> {
        // Rebuilds in place and returns the same list object, so the caller shares it and sees
        // later isClicked changes. The all entry goes first and starts selected.
        relatedMarks.clear()
        val allMark = RelatedMark(allName, "0")
        allMark.isClicked = true
        relatedMarks.add(allMark)
        relatedMarks.addAll(relatedMark)
        return relatedMarks
    }

    fun refreshBooks() {
        pageNum = 1
        model.fetchCategoryBooks(
            gender,
            cateFineId,
            chooseMap,
            keyWords,
            pageNum.toString(),
            CategoryBooksCallback(this)
        )
    }

    fun loadNextPage() {
        // The next page is requested without changing pageNum. The response later sets pageNum to
        // the server's value.
        model.fetchCategoryBooks(
            gender,
            cateFineId,
            chooseMap,
            keyWords,
            (pageNum + 1).toString(),
            CategoryBooksCallback(this)
        )
    }

    fun loadFilterConfig() {
        model.fetchFilterConfig(gender, disType, FilterConfigCallback(this))
    }

    private class MarkHeaderCallback internal constructor(markPresenter: MarkPresenter) :
        SimpleResponseCallback<ZHResponse<MarkHeaderBean>>() {

        /**
         * The reference is weak so that a pending request does not keep the presenter alive. Once
         * the presenter is collected, get() returns null and the result is dropped.
         */
        private val presenterRef: WeakReference<MarkPresenter>?

        init {
            this.presenterRef = WeakReference(markPresenter)
        }

        override fun onError(response: ZHResponse<MarkHeaderBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.view?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<MarkHeaderBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.onMarkHeaderLoaded(response)
        }
    }

    private class FilterConfigCallback internal constructor(markPresenter: MarkPresenter) :
        SimpleResponseCallback<ZHResponse<FilterConfigBean>>() {

        private val presenterRef: WeakReference<MarkPresenter>?

        init {
            this.presenterRef = WeakReference(markPresenter)
        }

        override fun onError(response: ZHResponse<FilterConfigBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.view?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<FilterConfigBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.onFilterConfigLoaded(response)
        }
    }

    /**
     * Follows the same pattern for book pages; refreshBooks and loadNextPage each create a new
     * instance per request.
     */
    private class CategoryBooksCallback internal constructor(presenter: MarkPresenter) :
        SimpleResponseCallback<ZHResponse<CategoryBooksBean>>() {


        private val presenterRef: WeakReference<MarkPresenter>?

        init {
            this.presenterRef = WeakReference(presenter)
        }

        override fun onError(response: ZHResponse<CategoryBooksBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.view?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<CategoryBooksBean>?, code: Int) {
            val present = presenterRef?.get() ?: return
            present.onCategoryBooksLoaded(response)
        }
    }
}
