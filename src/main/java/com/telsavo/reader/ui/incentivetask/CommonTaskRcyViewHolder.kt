/*
 * Fills a daily-task row from the task and its first action: title, intro, progress, icon, reward,
 * button text and button style. A button click goes through handleActionClick. That method drops
 * fast repeat clicks, reports to the callback depending on the action's status, then logs a click
 * event with the task id, name and action id. A task with no actions still binds its title and
 * intro, leaving the action fields empty or at the placeholder.
 */
package com.telsavo.reader.ui.incentivetask

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import analytics.events.EventTracker
import app.readtask.ui.TaskEventReporter
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Action
import com.telsavo.reader.net.bean.DailyTask

class CommonTaskRcyViewHolder(itemView: View, private val callback: TaskEventReporter):
    TaskViewHolder(itemView) {
    private val root = itemView
    private val titleText = itemView.findViewById<TextView>(R.id.tv_title)
    private val introText = itemView.findViewById<TextView>(R.id.tv_des)
    private val progressText = itemView.findViewById<TextView>(R.id.tv_progress)
    private val iconImage = itemView.findViewById<ImageView>(R.id.iv_icon)
    private val prizeNumberText = itemView.findViewById<TextView>(R.id.tv_prize_number)
    private val toGoText = itemView.findViewById<TextView>(R.id.tv_to_do)

    @SuppressLint("SetTextI18n")
    fun bindTask(data: DailyTask) {
        // 获取任务行为
        val action = data.actions?.firstOrNull()
        // 任务标题
        titleText.text = data.title
        // 任务简介
        introText.text = data.intro
        // 任务进度
        if (null != action?.criterion && null != action.finished) {
            // Progress appears only when both values exist. For example, finished 2 with criterion
            // 5 reads "完成 2/5".
            progressText.text = "完成 ${action.finished}/${action.criterion}"
        } else {
            // Cleared so a recycled row does not keep an earlier task's progress.
            progressText.text = ""
        }
        // 任务图标
        ImageLoader.getInstance().loadImageWithPlaceholders(root.context, iconImage, action?.propIcon, R.drawable.book_cover_default, R.drawable.book_cover_default)
        // 奖励数值
        prizeNumberText.text = action?.propNum?.let { "+$it" } ?: ""
        // 去完成文字
        toGoText.text = action?.operateBtText
        // Uses the status-based colours and weight from TaskViewHolder.
        styleToGo(toGoText, action)
        // Replaced on every bind, so the listener always carries this bind's action and task.
        toGoText.setOnClickListener {
            handleActionClick(action, this, data, it)
        }
    }

    fun getTaskCallback(): TaskEventReporter = callback

    /**
     * task_id and task_name are always sent, while action_id is added only when it is non-null.
     */
    fun trackTask(taskName: String, buttonText: String, taskId: Int, actionId: Int?) {
        val options = mutableMapOf<String, Any>()
        options["task_id"] = taskId
        options["task_name"] = taskName
        if (actionId != null) {
            options["action_id"] = actionId
        }
        EventTracker.trackClick(root.context, buttonText, "taskCenter",null, options)
    }

    companion object {
        /**
         * The action may be null here; in that case nothing is reported to the callback, but the
         * click is still logged.
         */
        @SensorsDataInstrumented
        fun handleActionClick(action: Action?, holder: CommonTaskRcyViewHolder, data: DailyTask, view: View?) {
            // A fast repeat click is only recorded.
            if (ClickUtils.isFastClick()) {
                // A fast repeat click is recorded but skips reporting and event logging.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            action?.let {
                // Status 0 reports completion with the protocol URL, and status 1 reports the
                // action. Any other status, such as the completed value 2, reports nothing.
                when (action.status) {
                    0 -> {
                        holder.getTaskCallback().reportCompletion(action.protocolUrl, action.id, action.index, action.scene, data.id)
                    }

                    1 -> {
                        holder.getTaskCallback().reportAction(action.id, action.index, action.scene, data.id, null)
                    }
                }
            }
            val taskName = data.title ?: ""
            // The button's current text, read at click time, becomes the tracked button label.
            val actionText = holder.toGoText.text?.toString() ?: ""
            holder.trackTask(taskName, actionText, data.id, action?.taskActionId)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
