/*
 * Refreshable view contract adding error, empty, duration and countdown display states.
 */
package app.comment.input

/**
 * 带倒计时的刷新视图。
 *
 */
interface CountdownView {
    fun showError()
    fun showEmpty()
    fun setDuration(duration: Long)
    fun showCountdown(isStart: Boolean, interval: Long)
    fun setRefreshing(loading: Boolean)
}
