package app.circle.post.listener

/** 滚动状态回调。 */
fun interface ScrollStateListener {
    /** @param scrolling 是否处于滚动中 */
    fun onScrollChanged(scrolling: Boolean, firstVisible: Int, lastVisible: Int)
}
