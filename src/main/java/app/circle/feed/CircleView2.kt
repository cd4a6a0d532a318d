/*
 * The presenter clears the list, fills it and refreshes single positions through these calls.
 */
package app.circle.feed

import com.telsavo.reader.ui.circle.bean.FollowCircleBean

/**
 * 关注圈子横向列表，由 FollowCirclePresenter2 驱动
 */
interface CircleView2 {
    /**
     * 清空列表
     */
    fun reset()

    /**
     * 按背景类型刷新容器
     */
    fun updateItem(position: Int)

    fun setItems(list: MutableList<FollowCircleBean>)
}
