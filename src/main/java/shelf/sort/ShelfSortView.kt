package shelf.sort

import com.telsavo.reader.net.bean.SortOption

/**
 * 排序 UI 回调（View）：Presenter 经此展示排序选项。
 */
interface ShelfSortView {
    /**
     * ShelfPresenter calls this only with a non-empty list.
     */
    fun showSortOptions(options: List<SortOption>)
}
