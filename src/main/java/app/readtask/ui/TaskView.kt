package app.readtask.ui

import app.performance.view.BaseView
import com.telsavo.reader.net.bean.IncentiveTaskBean
import com.telsavo.reader.net.bean.TaskDialogData
import com.telsavo.reader.net.bean.WelfarePoints

/**
 * 任务页 UI 抽象。
 */
interface TaskView : BaseView {

    /** 显示 loading */
    fun showLoading()

    /** 隐藏 loading */
    fun hideLoading()

    /** 关闭进度提示 */
    fun dismissProgress()

    /** 提示信息 */
    fun showMessage(message: String)

    /**
     * 带图标的任务完成提示。
     */
    fun showToast(desc: String?, icon: String)

    /** 拉取积分完成 */
    fun notifyPoints(success: Boolean, bean: WelfarePoints?, message: String? = null)

    /** 拉取任务列表完成 */
    fun notifyTasks(success: Boolean, bean: IncentiveTaskBean?, message: String? = null)

    /** 清空列表（重新拉取前调用） */
    fun clearTasks()

    /**
     * 任务提示弹窗展示。
     *
     * @param data 接口返回的弹窗数据
     */
    fun showTaskDialog(data: TaskDialogData?)

    /**
     * 设置抽奖按钮可见性。
     *
     * @param visible true 显示，false 隐藏
     */
    fun setDrawVisible(visible: Boolean)

    /**
     * 设置完成按钮可见性。
     *
     * @param visible true 显示，false 隐藏
     */
    fun setCompleteVisible(visible: Boolean)

    /** 当前是否处于 loading 中（用于请求前短路） */
    fun isLoading(): Boolean
}
