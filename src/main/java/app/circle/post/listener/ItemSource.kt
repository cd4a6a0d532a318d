package app.circle.post.listener

/**
 * 对数据来源的抽象访问。
 */
interface ItemSource {

    /** 数据 item 的 id。 */
    val itemId: Long

    /** 当前数据 item 总数。 */
    val itemCount: Int

    /** 设置选中位置。 */
    fun setSelectedIndex(index: Int)
}
