/*
 * Drives the task page: each public method may check the view's loading flag, issues TaskApi
 * requests and maps each ZHResponse onto TaskView calls. Success is judged by isSuccess from
 * BasePresenter. A success callback with a non-success body is routed to the same callback's
 * onError, so both failure paths render alike. The action, reward and completion error paths also
 * pass the response to handleResponse, which hides loading only for three specific codes.
 * loadIncentiveTasks also calls loadWelfareAndPermission, so one list refresh fires three
 * requests.
 */
package app.readtask.ui

import android.content.Context
import app.card.feed.ProtocolExecutor
import app.performance.presenter.BasePresenter
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ActivityDrawPermission
import com.telsavo.reader.net.bean.GetTaskRewardBean
import com.telsavo.reader.net.bean.IncentiveTaskBean
import com.telsavo.reader.net.bean.TaskCompleteReturnBean
import com.telsavo.reader.net.bean.TaskDialogData
import com.telsavo.reader.net.bean.WelfarePoints
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp

/**
 * 任务 Presenter：拉积分 / 拉列表 / 拉抽奖权限 / 任务动作上报 / 完成任务 / 领奖。
 *
 * 通过 [TaskView] 更新 UI，通过 [TaskApi] 发起请求。
 */
class TaskPresenter(private val model: TaskApi) : BasePresenter<TaskView, TaskApi>(model) {

    /**
     * 任务动作上报，成功后按协议打开 taskLink。
     *
     * @param taskActionId 任务动作 ID
     * @param taskActionIndex 任务动作索引
     * @param taskActionScene 场景值
     * @param taskId 任务 ID
     */
    fun sendTaskAction(
        context: Context,
        taskLink: String?,
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int?
    ) {
        // Returns at once while the view reports loading, so a second tap during a pending request
        // sends nothing.
        if (view?.isLoading() == true) return

        view?.showLoading()
        model.sendTaskAction(
            taskActionId,
            taskActionIndex,
            taskActionScene,
            taskId,
            object : SimpleResponseCallback<ZHResponse<Any>>() {
                override fun onStart2() {
                    super.onStart2()
                    view?.dismissProgress()
                }

                override fun onError(response: ZHResponse<Any>?, status: Int) {
                    // A null response or a null message shows an empty string instead of skipping
                    // the message. receiveTaskReward and submitTaskCompletion skip it instead.
                    view?.showMessage(response?.message ?: "")
                    handleResponse(response)
                }

                override fun onSuccess(response: ZHResponse<Any>?, status: Int) {
                    // The link is opened only after the server confirms the action; on any failure
                    // taskLink is not executed.
                    if (isSuccess(response)) {
                        // 按协议打开任务链接
                        ProtocolExecutor.execute(context, taskLink)
                    } else {
                        // Reuses onError, so a non-success body shows its message and goes through
                        // handleResponse.
                        onError(response, status)
                    }
                }
            })
    }

    /**
     * 拉任务弹窗数据并交给 view 展示。
     * 失败仅提示，不弹窗。
     */
    fun loadTaskDialog() {
        // This method never calls showLoading itself, so it is blocked only by another request's
        // loading state and leaves that state unchanged.
        if (view?.isLoading() == true) return

        model.getTaskDialog(object : SimpleResponseCallback<ZHResponse<TaskDialogData>>() {
            override fun onError(response: ZHResponse<TaskDialogData>?, status: Int) {
                // Any failure shows a fixed localized retry string from the app resources instead
                // of the server message.
                view?.showMessage(TelsaVoApp.mApp.getString(R.string.str_request_failed_retry_later))
            }

            override fun onSuccess(response: ZHResponse<TaskDialogData>?, status: Int) {
                if (isSuccess(response)) {
                    // result may be null; showTaskDialog accepts a nullable value and receives it
                    // as is.
                    view?.showTaskDialog(response?.result)
                } else {
                    onError(response, status)
                }
            }
        })
    }

    /**
     * 请求积分和抽奖权限。
     */
    fun loadWelfareAndPermission() {
        // There is no isLoading guard here, and neither request touches the loading state.
        model.getWelfarePoints(object : SimpleResponseCallback<ZHResponse<WelfarePoints>>() {
            override fun onError(response: ZHResponse<WelfarePoints>?, status: Int) {
                view?.notifyPoints(false, null, response?.message ?: "")
            }

            override fun onSuccess(response: ZHResponse<WelfarePoints>?, status: Int) {
                if (isSuccess(response)) {
                    view?.notifyPoints(true, response!!.result)
                } else {
                    onError(response, status)
                }
            }
        })

        // hasPermission 为 1 时显示抽奖，否则隐藏
        model.getDrawPermission(object : SimpleResponseCallback<ZHResponse<ActivityDrawPermission>>() {
            override fun onError(response: ZHResponse<ActivityDrawPermission>?, status: Int) {
                // Any failure hides the draw entry, so it shows only when the server grants it.
                view?.setDrawVisible(false)
            }

            override fun onSuccess(response: ZHResponse<ActivityDrawPermission>?, status: Int) {
                // Example: a successful body with hasPermission == 0 or a null result gives false,
                // and only hasPermission == 1 gives true. A null response also gives false.
                val canShow = response != null && isSuccess(response)
                        && response.result?.hasPermission == 1
                view?.setDrawVisible(canShow)
            }
        })
    }

    /**
     * 拉取任务列表。
     */
    fun loadIncentiveTasks() {
        if (view?.isLoading() == true) return
        // The old list is cleared before the request is sent. On failure the list stays empty and
        // notifyTasks reports the message.
        view?.clearTasks()
        view?.showLoading()
        model.getIncentiveTasks(object : SimpleResponseCallback<ZHResponse<IncentiveTaskBean>>() {
            override fun onStart2() {
                super.onStart2()
                view?.dismissProgress()
            }

            override fun onError(response: ZHResponse<IncentiveTaskBean>?, status: Int) {
                view?.notifyTasks(false, null, response?.message ?: "")
            }

            override fun onSuccess(response: ZHResponse<IncentiveTaskBean>?, status: Int) {
                if (isSuccess(response)) {
                    view?.notifyTasks(true, response!!.result)
                } else {
                    onError(response, status)
                }
            }
        })
        // 同时拉一次积分和抽奖权限
        loadWelfareAndPermission()
    }

    /**
     * 领取任务奖励
     */
    fun receiveTaskReward(taskId: Int) {
        if (view?.isLoading() == true) return
        view?.showLoading()
        model.getTaskReward(
            taskId,
            object : SimpleResponseCallback<ZHResponse<GetTaskRewardBean>>() {
                override fun onStart2() {
                    super.onStart2()
                    view?.dismissProgress()
                }

                override fun onError(response: ZHResponse<GetTaskRewardBean>?, status: Int) {
                    // Shows the server message only when one exists; a null message shows nothing.
                    response?.message?.let { view?.showMessage(it) }
                    handleResponse(response)
                }

                override fun onSuccess(response: ZHResponse<GetTaskRewardBean>?, status: Int) {
                    if (isSuccess(response)) {
                        // On success the reward notice is shown (an empty string if absent) and
                        // loading is hidden here. The error path hides loading only for the codes
                        // that handleResponse matches.
                        view?.showMessage(response?.result?.notice ?: "")
                        view?.hideLoading()
                    } else {
                        onError(response, status)
                    }
                }
            })
    }

    /**
     * 上报任务完成。
     *
     * @param startTime 开始时间毫秒时间戳
     * @param endTime 结束时间毫秒时间戳
     * @param taskActionId 任务动作类型
     * @param taskActionIndex 任务动作索引
     * @param taskActionScene 任务场景值
     * @param taskId 对应任务 ID
     * @param currentPageIndex 当前页签下标（未参与请求）
     */
    fun submitTaskCompletion(
        startTime: Long,
        endTime: Long,
        taskActionId: Int?,
        taskActionIndex: Int?,
        taskActionScene: String?,
        taskId: Int,
        currentPageIndex: Int
    ) {
        if (view?.isLoading() == true) return

        // LinkedHashMap keeps insertion order. Example: taskActionId=3, taskActionIndex=null,
        // scene="" and taskId=7 give finished=1, startTime, endTime, taskActionId=3, taskId=7.
        val map = LinkedHashMap<String, String>()
        map["finished"] = "1"
        map["startTime"] = startTime.toString()
        map["endTime"] = endTime.toString()
        taskActionId?.let { map["taskActionId"] = it.toString() }
        taskActionIndex?.let { map["taskActionIndex"] = it.toString() }
        // A null or empty scene is left out. A null id is also left out, but an id of 0 is sent as
        // "0".
        if (!taskActionScene.isNullOrEmpty()) {
            map["taskActionScene"] = taskActionScene
        }
        map["taskId"] = taskId.toString()

        view?.showLoading()

        model.completeTask(map, object : SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>() {
            override fun onStart2() {
                super.onStart2()
                view?.dismissProgress()
            }

            override fun onError(response: ZHResponse<TaskCompleteReturnBean>?, status: Int) {
                response?.message?.let { view?.showMessage(it) }
                handleResponse(response)
            }

            override fun onSuccess(response: ZHResponse<TaskCompleteReturnBean>?, status: Int) {
                if (isSuccess(response)) {
                    val tips = response?.result?.taskToastTips
                    // A missing icon becomes an empty string, while desc may stay null.
                    view?.showToast(tips?.desc, tips?.icon ?: "")
                    // The complete control is made visible only after a successful report.
                    view?.setCompleteVisible(true)
                    view?.hideLoading()
                } else {
                    onError(response, status)
                }
            }
        })
    }

    /**
     * 返回码为 20001000 / 20001003 / 20001002 时通知 view。
     *
     * @param baseResultBean 后台返回的基础信息
     */
    protected fun handleResponse(
        baseResultBean: ZHResponse<*>?
    ) {
        // Codes are matched exactly. A null response gives a null code, which matches none, so
        // loading is left as it is.
        if (arrayOf(20001000, 20001003, 20001002).contains(baseResultBean?.code)) {
            view?.hideLoading()
        }

    }

    /**
     * 按协议打开任务链接。
     */
    fun openTaskLink(context: Context, taskLink: String?) {
        // Opens the link without any request, whereas sendTaskAction opens it only after a
        // successful report.
        ProtocolExecutor.execute(context, taskLink)
    }

}
