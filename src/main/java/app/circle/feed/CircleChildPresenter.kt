/*
 * Each child page supplies its type and creates the feed api it loads from.
 */
package app.circle.feed

/**
 * 圈子子页面类型：决定列表模式与数据来源
 */
interface CircleChildPresenter {
    val type: Int

    fun createFeedApi(): CircleFeedApi
}
