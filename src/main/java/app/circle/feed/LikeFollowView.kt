/*
 * View callbacks for the like/follow list: pages with a has-more flag, single-item updates and
 * removals, loading and messages.
 */
package app.circle.feed

import com.telsavo.reader.ui.circle.bean.LikeFollowBean

/**
 * 点赞/关注 加载接口定义
 */
interface LikeFollowView {
    fun showLikeFollowList(datas: List<List<LikeFollowBean>>?, hasMore: Boolean)
    fun hideLoading()
    fun showLikeFollowItem(item: LikeFollowBean, position: Int, followPos: Int)
    fun onItemRemoved(position: Int)
    fun showMessage(message: String?)
}
