/*
 * Implements TaskApi by forwarding each call unchanged to the matching ReaderApi function and
 * keeps no state of its own. The callback given by the presenter is the same object that ReaderApi
 * receives.
 */
package app.readtask.ui

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.ActivityDrawPermission
import com.telsavo.reader.net.bean.GetTaskRewardBean
import com.telsavo.reader.net.bean.IncentiveTaskBean
import com.telsavo.reader.net.bean.TaskCompleteReturnBean
import com.telsavo.reader.net.bean.TaskDialogData
import com.telsavo.reader.net.bean.WelfarePoints
import com.telsavo.reader.net.response.ZHResponse

class TaskApiImpl : TaskApi {

    override fun getTaskDialog(callback: SimpleResponseCallback<ZHResponse<TaskDialogData>>) {
        ReaderApi.getTaskDialog(callback)
    }

    override fun getIncentiveTasks(callback: SimpleResponseCallback<ZHResponse<IncentiveTaskBean>>) {
        ReaderApi.getIncentiveTasks(callback)
    }

    override fun getWelfarePoints(callback: SimpleResponseCallback<ZHResponse<WelfarePoints>>) {
        ReaderApi.getWelfarePoints(callback)
    }

    override fun getDrawPermission(callback: SimpleResponseCallback<ZHResponse<ActivityDrawPermission>>) {
        // This is backed by ReaderApi.getActivityDraw; the names differ, so trace the
        // draw-permission request under that name.
        ReaderApi.getActivityDraw(callback)
    }

    override fun sendTaskAction(
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int?,
        zhNetBack: SimpleResponseCallback<ZHResponse<Any>>
    ) {
        // The nullable arguments pass through in the same order, and no defaults are substituted
        // here.
        ReaderApi.postTaskAction(taskActionId, taskActionIndex, taskActionScene, taskId, zhNetBack)
    }

    override fun completeTask(
        map: Map<String, String>,
        callback: SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>
    ) {
        // Completion uses ReaderApi.postTaskMap, the callback form. TaskSyncHelper's background
        // path instead calls ReaderApi.getTaskComplete, which returns the response directly.
        ReaderApi.postTaskMap(map, callback)
    }

    override fun getTaskReward(
        taskId: Int,
        callback: SimpleResponseCallback<ZHResponse<GetTaskRewardBean>>
    ) {
        // Unlike in sendTaskAction, taskId is non-null here.
        ReaderApi.getTaskReward(taskId, callback)
    }
}
