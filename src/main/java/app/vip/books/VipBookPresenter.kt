/*
 * Drives the VIP book list screen by loading filter configuration and book pages through
 * VipBookModel and pushing results to VipBookView. Requests carry categoryId as the gender
 * argument and chooseMap as the filter parameters, so filters must be in chooseMap before
 * refreshBooks or loadNextPage. pageIndex holds the last page the server confirmed: refreshBooks
 * resets it to 1, and handleBookList sets it from each successful result. Callbacks hold only weak
 * references, so a response arriving after the presenter is collected is dropped.
 */
package app.vip.books

import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.ZHVipBooksBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

/**
 * VIP书籍列表
 */
class VipBookPresenter(vipModel: VipBookModel) : BaseDataHolder<VipBookModel, VipBookView>(vipModel) {

    var categoryId = 0
    var pageIndex = 1
    val chooseMap: HashMap<String, String> = HashMap()
    val optionLabels: HashMap<String, String> = HashMap()// 筛选条件显示
    var sortOptions: MutableList<SortOption> = ArrayList()
    var categoryOptions: MutableList<SortOption> = ArrayList()
    var secondTypeOptions: MutableList<SortOption> = ArrayList()
    var firstTypeOptions: MutableList<SortOption> = ArrayList()

    fun refreshBooks() {
        pageIndex = 1
        model.fetchVipBooks(categoryId.toString(), chooseMap, "", pageIndex.toString(), BookListCallback(this))
    }

    /**
     * For example, with pageIndex 2 this requests "3"; if that request fails the index stays 2, so
     * calling again asks for page 3 once more.
     */
    fun loadNextPage() {
        // The next page is requested without changing the index. Only a successful result
        // replaces it with the server's pageNum.
        model.fetchVipBooks(categoryId.toString(), chooseMap, "", (pageIndex + 1).toString(), BookListCallback(this))
    }

    /**
     * 请求筛选配置项
     */
    fun loadFilterConfig() {
        view.showLoading()
        // Defaults are written before the request, so any earlier choice for totalWord,
        // serialStatus or order is replaced; other chooseMap keys are kept.
        fillDefaultChooseMap()
        fillDefaultOptionLabels()
        model.fetchFilterConfig(categoryId.toString(), "1", FilterConfigCallback(this))
    }

    fun fillDefaultChooseMap() {
        chooseMap["totalWord"] = "0"
        chooseMap["serialStatus"] = "9"
        chooseMap["order"] = "_score"
    }

    fun fillDefaultOptionLabels() {
        optionLabels["view_order"] = "综合排序"
        optionLabels["category_name"] = "不限分类"
        optionLabels["words_type"] = "不限字数"
        optionLabels["serial_type"] = "更新状态"
    }

    /**
     * 筛选配置是否不完整
     */
    fun isFilterConfigEmpty(filterBeanEntity: FilterConfigBean): Boolean {
        if (filterBeanEntity.categoryList == null || filterBeanEntity.categoryList?.list?.isEmpty() == true) {
            return true
        }
        if (filterBeanEntity.sortOptionList.isEmpty()) {
            return true
        }
        if (filterBeanEntity.filtrateTypeList.isEmpty()) {
            return true
        }
        if (filterBeanEntity.filtrateTypeList.size <= 1) {
            return true
        }
        return false
    }

    /**
     * 同步筛选配置的页面显示
     */
    fun handleFilterConfig(response: ZHResponse<FilterConfigBean>?) {
        if (NetResultUtils.isOkForResult(response)) {
            val filterBeanEntity = response?.result
            if (filterBeanEntity != null) {
                if (isFilterConfigEmpty(filterBeanEntity)) {// 配置不完整时显示错误
                    view?.showError()
                } else {
                    view?.showCategoryOptions(filterBeanEntity.categoryList!!.list)
                    view?.showSortOptions(filterBeanEntity.sortOptionList)
                    // Only the first two filter types are shown; any beyond index 1 are ignored.
                    view?.showFirstFilterOptions(filterBeanEntity.filtrateTypeList[0].filtrateOptionList)
                    view?.showSecondFilterOptions(filterBeanEntity.filtrateTypeList[1].filtrateOptionList)
                }
            } else {
                view?.showError()
            }
        } else {
            view?.showError()
        }
    }

    /**
     * 处理VIP书籍列表结果
     */
    fun handleBookList(response: ZHResponse<ZHVipBooksBean>?) {
        if (NetResultUtils.isOkForResult(response)) {
            val result = response?.result
            if (result != null) {
                val hasNext = result.hasNext
                // pageIndex is overwritten before the page-1 check, so the server's pageNum, not
                // the requested page, decides between replacing and appending. For example,
                // pageNum 3 with hasNext false gives appendBookList, then showNoMoreData.
                pageIndex = result.pageNum
                val bookList = result.bookList
                if (pageIndex == 1) {// 第一页
                    // An empty first page shows only the empty state, with no showHasMore or
                    // showNoMoreData; later pages append even a null or empty list.
                    if (bookList == null || bookList.isEmpty()) { // 第一页空数据
                        view?.showEmpty()
                    } else { // 第一页正常显示
                        view?.showBookList(bookList)
                        if (hasNext) {
                            view?.showHasMore()
                        } else {
                            view?.showNoMoreData()
                        }
                    }
                } else {
                    view?.appendBookList(bookList)
                    if (hasNext) {
                        view?.showHasMore()
                    } else {
                        view?.showNoMoreData()
                    }
                }
            } else {
                view?.showError()
            }
        } else {
            // Falls back to a default text when the response or its message is null.
            view?.showErrorMessage(response?.message ?: "加载数据失败")
        }
    }

    /**
     * 设置筛选项
     */
    fun setOptionLabel(option: String, paramValue: String) {
        optionLabels[option] = paramValue
    }

    /**
     * Returns false and leaves the map unchanged when the value is already set, e.g. ("order",
     * "_score") after the defaults. A true result means chooseMap now holds a new value.
     */
    fun updateChooseOption(option: String, paramValue: String): Boolean {
        if (chooseMap[option] == paramValue) {
            return false
        }
        chooseMap[option] = paramValue
        return true
    }

    class FilterConfigCallback(presenterVipBook: VipBookPresenter) : SimpleResponseCallback<ZHResponse<FilterConfigBean>>() {
        /**
         * The weak reference lets the presenter be collected while a request is pending. onSuccess
         * hides loading before handing the response on.
         */
        private val presenterRef: WeakReference<VipBookPresenter> = WeakReference(presenterVipBook)

        override fun onSuccess(response: ZHResponse<FilterConfigBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.hideLoading()
            presenter.handleFilterConfig(response)
        }

        override fun onError(response: ZHResponse<FilterConfigBean>?, errCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.showError()
        }
    }

    class BookListCallback(presenter: VipBookPresenter) : SimpleResponseCallback<ZHResponse<ZHVipBooksBean>>() {
        private val presenterRef: WeakReference<VipBookPresenter> = WeakReference(presenter)

        override fun onSuccess(response: ZHResponse<ZHVipBooksBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.hideLoading()
            presenter.handleBookList(response)
        }

        /**
         * Errors leave pageIndex as it was, so the same page can be requested again.
         */
        override fun onError(response: ZHResponse<ZHVipBooksBean>?, errCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.showError()
        }
    }
}
