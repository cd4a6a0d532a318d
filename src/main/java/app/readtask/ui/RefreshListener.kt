package app.readtask.ui

/**
 * 刷新任务列表的回调
 */
interface RefreshListener {
    /**
     * 刷新任务列表
     */
    fun onRefresh()
}
