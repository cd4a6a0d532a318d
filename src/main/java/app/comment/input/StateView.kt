package app.comment.input

/**
 * 数据加载状态视图。
 */
interface StateView {
    /**
     * Extended by the input, emoji, photo, book and reply views.
     */
    fun showContent()
    fun showError()
    fun showEmpty()
    fun showNetworkError()
}
