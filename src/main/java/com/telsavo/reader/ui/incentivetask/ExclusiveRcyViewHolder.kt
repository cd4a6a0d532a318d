/*
 * Binds a special-task card: subtitle, intro, reward icon, reward amount and action button, all
 * from the task's first action. The button's look comes from its own styleToGo override. Its click
 * goes through handleActionClick, which drops fast repeat clicks, reports to the callback by
 * status, then logs a task-center click. A task with no actions gets empty texts, no icon and no
 * listener.
 */
package com.telsavo.reader.ui.incentivetask

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.readtask.ui.TaskEventReporter
import analytics.events.EventTracker
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Action
import com.telsavo.reader.net.bean.SpecialTask
import com.telsavo.reader.system.TelsaVoApp

class ExclusiveRcyViewHolder(itemView: View, private val callback: TaskEventReporter):
    TaskViewHolder(itemView) {
    private val root = itemView
    private val rewardIcon = itemView.findViewById<ImageView>(R.id.iv_icon_reward)
    private val rewardAmountText = itemView.findViewById<TextView>(R.id.tv_reward_reward_amount)
    private var subTitleText = itemView.findViewById<TextView>(R.id.tv_sub_title)
    private var introText = itemView.findViewById<TextView>(R.id.tv_des)
    private var actionText = itemView.findViewById<TextView>(R.id.tv_do_it)

    fun bindTask(data: SpecialTask) {
        subTitleText.text = data.title
        introText.text = data.intro
        val action = data.actions?.firstOrNull()
        // Without actions, the button text, icon, amount and listener are cleared.
        if (action != null) {
            actionText.text = action.operateBtText
            // Loads with the application context rather than the row's context.
            ImageLoader.getInstance().loadImageAuto(TelsaVoApp.mApp, rewardIcon, action.propIcon)
            // A reward of 5 shows as "+5", and a missing amount shows nothing.
            rewardAmountText.text = action.propNum?.let { "+$it" } ?: ""
            styleToGo(actionText, action)
            // Status 2 counts as completed, so a finished task's subtitle drops to normal weight
            // while open tasks stay bold.
            val isCompleted = action.status == 2
            if (isCompleted) {
                subTitleText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                subTitleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            // The listener captures this bind's action, so the click sees a non-null action.
            actionText.setOnClickListener {
                handleActionClick(action, this, data, it)
            }
        } else {
            // The null-action path leaves the subtitle's typeface and the button's background as
            // they were last set.
            actionText.text = ""
            rewardIcon.setImageDrawable(null)
            rewardAmountText.text = ""
            actionText.setOnClickListener(null)
        }
    }

    fun getTaskCallback(): TaskEventReporter = callback

    fun trackTask(task: SpecialTask, action: Action) {
        // The label sent is the button text at click time, alongside the task id, task title and
        // action id.
        EventTracker.trackTaskCenterClick(actionText.text.toString(), task.id, task.title, action.taskActionId)
    }

    /**
     * Unlike the base version, this swaps whole background drawables instead of tinting the
     * existing one. A completed task gets a white background, the done colour and normal weight;
     * any other status gets a primary background, white text and bold.
     */
    override fun styleToGo(toGo: TextView, action: Action?) {
        val isCompleted = action?.status == 2
        val bgRes: Int
        val textColor: Int
        val typefaceStyle: Int
        if (isCompleted) {
            bgRes = R.drawable.white_cor40_bg
            textColor = R.color.exclusive_task_done_color
            typefaceStyle = Typeface.NORMAL
        } else {
            bgRes = R.drawable.primary_cor40_bg
            textColor = com.bytedance.sdk.openadsdk.adhost.R.color.white
            typefaceStyle = Typeface.BOLD
        }
        toGo.setBackgroundResource(bgRes)
        toGo.setTextColor(ContextCompat.getColor(root.context, textColor))
        toGo.typeface = Typeface.defaultFromStyle(typefaceStyle)
    }

    companion object {
        @SensorsDataInstrumented
        fun handleActionClick(action: Action, holder: ExclusiveRcyViewHolder, data: SpecialTask, view: View?) {
            // A fast repeat click is only recorded.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                // A fast repeat click is recorded but not reported or logged as a task click.
                return
            }
            // Status 0 reports completion with the protocol URL, status 1 reports the action, and
            // any other status only logs the click.
            when (action.status) {
                0 -> {
                    holder.getTaskCallback().reportCompletion(action.protocolUrl, action.id, action.index, action.scene, data.id)
                }
                1 -> {
                    holder.getTaskCallback().reportAction(action.id, action.index, action.scene, data.id, null)
                }
            }
            holder.trackTask(data, action)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
