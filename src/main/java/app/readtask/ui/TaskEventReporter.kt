package app.readtask.ui

/**
 * 任务动作与任务完成回调。
 */
interface TaskEventReporter {

    /**
     * 任务完成回调。
     *
     * @param taskLink 任务链接
     * @param taskActionId 任务动作 ID
     * @param taskActionIndex 任务动作索引
     * @param taskActionScene 动作场景
     * @param taskId 任务 ID
     */
    fun reportCompletion(
        taskLink: String?,
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int?
    )

    /**
     * 任务动作回调。
     *
     * @param taskActionId 任务动作 ID
     * @param taskActionIndex 任务动作索引
     * @param taskActionScene 动作场景
     * @param taskId 任务 ID
     * @param taskLink 任务链接
     */
    fun reportAction(
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int,
        taskLink: String?
    )

}
