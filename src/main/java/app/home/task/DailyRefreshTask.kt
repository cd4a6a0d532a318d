/*
 * Launch-chain step that starts a DailyTimer, whose listener posts a TtsStateEvent on the default
 * EventBus each time the timer fires, then advances the router without waiting for the timer.
 */
package app.home.task

import app.launch.LaunchRouter
import app.readtask.ui.DailyTimer
import app.readtask.ui.RefreshListener
import app.event.TtsStateEvent
import org.greenrobot.eventbus.EventBus

class DailyRefreshTask : PriorityTask() {

    override fun execute() {
        super.execute()
        startTimer()
        LaunchRouter.getInstance().runNextTask()
    }

    fun startTimer() {
        val timer = DailyTimer()
        timer.start()
        // Adding the listener after start still catches the first firing, which is delayed until
        // the next midnight.
        timer.addListener(DailyRefreshListener())
    }

    private class DailyRefreshListener : RefreshListener {
        override fun onRefresh() {
            EventBus.getDefault().post(TtsStateEvent())
        }
    }
}
