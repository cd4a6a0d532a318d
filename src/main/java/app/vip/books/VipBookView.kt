/*
 * Screen contract that VipBookPresenter drives. For a successful book list it gets showBookList or
 * appendBookList, followed by showHasMore or showNoMoreData; otherwise it gets showEmpty,
 * showError or showErrorMessage. The option methods receive the category, sort, first and second
 * filter-type lists from one filter configuration.
 */
package app.vip.books

import app.account.session.BaseView
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.ZHVipBookData

interface VipBookView : BaseView {
    /**
     * 显示vip书籍
     */
    fun showBookList(bookList: List<ZHVipBookData>)

    /**
     * 追加vip书籍
     */
    fun appendBookList(bookList: List<ZHVipBookData>?)

    /**
     * 类型项首次显示
     */
    fun showCategoryOptions(optionList: List<SortOption>)

    /**
     * 排序项首次显示
     */
    fun showSortOptions(optionList: List<SortOption>)

    /**
     * 第一筛选项首次显示
     */
    fun showFirstFilterOptions(optionList: List<SortOption>)
    /**
     * 第二筛选项首次显示
     */
    fun showSecondFilterOptions(optionList: List<SortOption>)

    /**
     * 开始加载时显示loading
     */
    fun showLoading()

    /**
     * 加载完成后隐藏loading
     */
    fun hideLoading()

    /**
     * 数据空白时显示
     */
    fun showEmpty()

    /**
     * 错误状态时显示
     */
    fun showError()

    /**
     * 错误时显示自定义错误信息
     */
    fun showErrorMessage(message: String)

    /**
     * 数据list还有更多时显示
     */
    fun showHasMore()

    /**
     * 数据list全部显示完毕时调用
     */
    fun showNoMoreData()
}
