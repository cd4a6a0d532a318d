/*
 * Refreshes account state and posts the refresh and pay events, then resets the page and asks
 * SessionManager to check for timeoutMillis. When the check reports back, the callback hides the
 * loading, posts HideEvent and CheckedEvent with the outcome, resets the pending amount and checks
 * the phone-binding prompt.
 */
package app.pay.check

import android.content.Context
import app.event.CheckedEvent
import app.event.HideEvent
import app.pay.poll.PayHelper
import app.pay.poll.SessionManager
import app.util.unicode.Logger
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * 定时检查支付结果的执行器。
 */
class TimerPayCheck(reference: WeakReference<Context>?, private val timeoutMillis: Long)
        : ContextPayCheck(reference) {

    override fun execute() {
        refreshAccountState()
        postRefreshEvent()
        postPayEvent()
        startTimer()
    }

    fun startTimer() {
        finishPage()
        SessionManager.getInstance().startCheck(timeoutMillis) { isChecked ->
            Logger.logErrorChunked("TimerStatus", "hideLoading")
            refreshPage()
            postLoadingResult(isChecked)
            PayHelper.resetPendingAmount()
            checkBindPrompt()
        }
    }

    fun postLoadingResult(isChecked: Boolean) {
        EventBus.getDefault().post(HideEvent())
        EventBus.getDefault().post(CheckedEvent(isChecked))
    }

}
