/*
 * Declares a generic list view contract covering replacing, appending, load-more, row and per-id
 * like refresh, and the empty, no-more, retry and loading states. context is nullable, so callers
 * use safe calls.
 */
package role.card.presenter

import android.content.Context
import valbemex.util.ValueHolder

interface RoleListView2<DATA> {

    val context: Context?

    fun showHeader()

    // 1.更新全列表
    fun showRefreshedList(origList: List<ValueHolder<DATA>>)

    // 2.追加部分列表
    fun showMoreList(morList: List<ValueHolder<DATA>>)

    // 3.设置加载更多
    fun setLoadMoreEnabled()

    // 4.刷新单个条目
    fun refreshItem(data: ValueHolder<DATA>, position: Int)

    // 5.按 id 刷新点赞
    fun refreshUpvote(modelId: Long, enabled: Boolean)

    fun showTitle(title: String)

    fun showEmpty()

    fun showNoMore()

    fun showRetry()

    fun showLoading()

    fun hideLoading()
}
