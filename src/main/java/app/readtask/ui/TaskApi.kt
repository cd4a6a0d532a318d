/*
 * Declares the data-source contract that TaskPresenter uses for task-page requests: the task
 * dialog, the incentive task list, welfare points, draw permission, action reports, completion
 * reports and reward claims. Every method returns Unit and hands its outcome only to a
 * SimpleResponseCallback typed with the matching ZHResponse payload.
 */
package app.readtask.ui

import app.net.api.SimpleResponseCallback
import app.performance.model.DataSource2
import com.telsavo.reader.net.bean.ActivityDrawPermission
import com.telsavo.reader.net.bean.GetTaskRewardBean
import com.telsavo.reader.net.bean.IncentiveTaskBean
import com.telsavo.reader.net.bean.TaskCompleteReturnBean
import com.telsavo.reader.net.bean.TaskDialogData
import com.telsavo.reader.net.bean.WelfarePoints
import com.telsavo.reader.net.response.ZHResponse

interface TaskApi : DataSource2 {
    fun getTaskDialog(callback: SimpleResponseCallback<ZHResponse<TaskDialogData>>)

    fun getIncentiveTasks(callback: SimpleResponseCallback<ZHResponse<IncentiveTaskBean>>)

    fun getWelfarePoints(callback: SimpleResponseCallback<ZHResponse<WelfarePoints>>)

    fun getDrawPermission(callback: SimpleResponseCallback<ZHResponse<ActivityDrawPermission>>)

    /**
     * All four identifiers are nullable and are passed on as given. The payload type is Any
     * because the presenter only checks whether the call succeeded.
     */
    fun sendTaskAction(
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int?,
        zhNetBack: SimpleResponseCallback<ZHResponse<Any>>
    )

    /**
     * The map carries the form fields of one completion report. TaskPresenter builds it with
     * finished, startTime, endTime and taskId, plus optional action fields.
     */
    fun completeTask(map: Map<String, String>, callback: SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>)

    fun getTaskReward(
        taskId: Int,
        callback: SimpleResponseCallback<ZHResponse<GetTaskRewardBean>>
    )
}
