/*
 * Reads teenager mode on every call, so the browsing-history option follows mode changes without
 * needing a new provider instance.
 */
package shelf.sort

import app.teenager.TeenagerManager
import com.telsavo.reader.net.bean.SortOption

/**
 * 默认书架排序选项提供者：青少年模式下只提供“书架”，否则提供“书架”和“浏览历史”。
 */
class DefaultShelfSortProvider : ShelfSortProvider {
    override fun getSortOptions(): List<SortOption> = if (TeenagerManager.isTeenagerMode()) {
        listOf(SortOption("书架", ""))
    } else {
        listOf(SortOption("书架", ""), SortOption("浏览历史", ""))
    }
}
