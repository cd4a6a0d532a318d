/*
 * These are the calls the feed presenter makes on the page. They cover two state flags it can
 * query, loading and end-of-list signals for the first and later pages, and delivery of the feed
 * items. They also cover in-place updates of follow, like and comment state after actions on
 * single items.
 */
package app.circle.feed

import android.content.Context
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean

/**
 * 圈子动态流页面，由 CirclePostPresenter 驱动
 */
interface CirclePostView {
    fun getContext(): Context?

    /**
     * 下拉刷新进行中
     */
    val isRefreshing: Boolean

    /**
     * 页面可见且已恢复
     */
    val isPageActive: Boolean

    fun showLoading()

    /**
     * 首页请求结束（成功为空或失败）
     */
    fun resetLoadState()

    fun hideLoadingMore()

    /**
     * 加载更多成功
     */
    fun clearRefreshState()

    /**
     * 加载更多失败
     */
    fun showHeaderEmpty()

    /**
     * 加载更多没有更多数据
     */
    fun showEmptyState()

    /**
     * 首页没有数据
     */
    fun showLoadComplete()

    /**
     * @param append true 为加载更多，追加在列表末尾
     */
    fun showFeedList(list: List<BaseCircleItemBean<*>>, append: Boolean)

    fun updateFollowState(forumId: Long, isFollow: Boolean)

    fun updateLikeState(userId: Long, isFollow: Boolean)

    fun onIndexChanged(bookId: Int)

    fun onCommentCountChanged(votedItem: Int, threadId: Long)
}
