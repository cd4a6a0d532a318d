/*
 * Supplies the sort options that ShelfPresenter passes to its view.
 */
package shelf.sort

import com.telsavo.reader.net.bean.SortOption

/**
 * 排序选项提供契约（Model）：返回本地静态排序集合。
 */
interface ShelfSortProvider {
    fun getSortOptions(): List<SortOption>
}
