/*
 * Runs a charge dialog from a Bundle of experiment arguments. readArguments fills the fields and
 * shows the details through the attached ChargeDialogView. submitCharge then sends the request
 * through ChargeRequester, logs a view event and starts two timers: a main-looper Handler that
 * ticks once a second and closes the dialog when the count reaches zero, and a 0 to 120 int
 * animation whose update listener turns progress into background alpha. attachView must run before
 * readArguments for the details to reach the view, and clearView stops both timers.
 */
package reader.charge.popup

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.util4.StringUtils
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import kotlin.math.max
import kotlin.math.sqrt

class ChargePresenter(model : ChargeRequester) : BaseDataHolder<ChargeRequester, ChargeDialogView>(model) {

    /**
     * The experiment, variable and user-group ids come from the arguments. The first two go into
     * the charge request, and all three go into the tracking events.
     */
    var experimentId = 0

    var variableId = 0

    var experimentUserGroupId = 0

    var amount : String? = null

    var contentStr : String? = null

    /**
     * ensureHandler creates this lazily on the main looper. clearView sets it back to null, so a
     * later countdown builds a fresh one.
     */
    var handler : Handler? = null

    /**
     * Seconds left on the countdown. readArguments sets it to 3, and it becomes -1 when no handler
     * could be made.
     */
    var countdown: Int = 0

    var animator: ValueAnimator? = null

    private val initialCountdown = 3

    private val intervalMs = 1000L

    /**
     * Tag for countdown tick messages, so removeMessages drops only pending ticks.
     */
    private var messageWhat = 1101

    private val maxProgress = 120

    private val animDuration = 600L

    var nameValue: String? = null

    var type: Int = 0

    /**
     * Every pending message and callback is removed before the handler is dropped, so no tick can
     * fire closeAutomatically after the view is cleared. The animation is cancelled after that.
     */
    override fun clearView() {
        super.clearView()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        stopAnimation()
    }

    fun attachView(view : ChargeDialogView) {
        super.setView(view)
    }

    /**
     * A null Bundle resets every id to 0 and every string to empty. A missing key gives 0 or empty
     * in the same way.
     */
    fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            experimentId = arguments.getInt("experimentId", 0)
            variableId = arguments.getInt("variableId", 0)
            experimentUserGroupId = arguments.getInt("experimentUserGroupId", 0)
            contentStr = arguments.getString("contentStr") ?: ""
            amount = arguments.getString("amount") ?: ""
            nameValue = arguments.getString("nameValue") ?: ""
        } else {
            experimentId = 0
            variableId = 0
            experimentUserGroupId = 0
            amount = ""
            contentStr = ""
            nameValue = ""
        }

        // Falls back to the application object when no view is attached, so the note string can
        // still be built.
        val app = view?.getContext3() ?: TelsaVoApp.mApp
        val contentNote = contentStr + app?.getString(R.string.charge_note_content)
        // Passes nameValue as the content argument, and contentStr followed by the note resource
        // as the note.
        view?.showChargeInfo(amount ?: "", nameValue ?: "", contentNote)

        // Restarting from 3 here means submitCharge after readArguments shows 3s, 2s, 1s and 0s,
        // then closes on the next tick, about four seconds in.
        countdown = initialCountdown
    }

    fun trackClick(clickName : String) {
        TelsaVoApp.mApp?.let {
            val args = HashMap<String, Any>()
            args["pop_id"] = ""
            // 实验id
            args["experiment_id"] = experimentId.toString()
            // 实验分组id
            args["experiment_user_group_id"] = experimentUserGroupId.toString()
            // 变量id
            args["variable_id"] = variableId.toString()
            // 页面类型,阅读框充值页=readBoxChargePage.
            args["page_type"] =  "readBoxChargePage"
            args["pop_type"] = ""
            EventTracker.trackClick(it, clickName, "popGroup", "button", args)
        }
    }

    /**
     * 提交充值
     */
    fun submitCharge() {
        // The request is sent first, then the view event is logged and the countdown and animation
        // start. Nothing here waits for the response.
        model.requestCharge(experimentId, variableId, contentStr ?: "", amount ?: "")
        TelsaVoApp.mApp?.let {
            val args = HashMap<String, Any>()
            args["pop_id"] = ""
            // 实验id
            args["experiment_id"] = experimentId.toString()
            // 实验分组id
            args["experiment_user_group_id"] = experimentUserGroupId.toString()
            // 变量id
            args["variable_id"] = variableId.toString()
            // 页面类型,阅读框充值页=readBoxChargePage.
            args["page_type"] =  "readBoxChargePage"
            args["pop_type"] = ""
            EventTracker.trackView(it, "popGroup", null, args)
        }

        startCountdown()
        startProgressAnimation()
    }

    fun closeByButton() {
        view?.dismiss2()

        trackClick("close")
    }

    fun closeByClick() {
        view?.dismiss2()

        trackClick("close")
    }

    fun closeAutomatically() {
        view?.dismiss2()

        // This is logged under its own click name, which tells automatic closes apart from user
        // closes.
        trackClick("autoClose")
    }

    /**
     * Returns the cached handler or builds one on the main looper. If building throws, the handler
     * stays null and callers take their fallback path.
     */
    private fun ensureHandler() : Handler? {
        if (handler != null) {
            return handler
        }

        try {
            var looper = Looper.getMainLooper()
            handler = object: Handler(looper) {
                override fun handleMessage(msg: Message) {
                    if (msg.what == messageWhat) {
                        var h = ensureHandler()
                        // Clearing pending ticks before posting the next one keeps a single tick
                        // in the queue.
                        h?.removeMessages(messageWhat)

                        // At zero the text is refreshed as 0s and the dialog closes. Otherwise the
                        // count drops by one and the next tick is posted a second later.
                        if (countdown <= 0) {
                            updateCountdownText(countdown)

                            closeAutomatically()
                        } else {
                            countdown--

                            updateCountdownText(countdown)

                            h?.sendEmptyMessageDelayed(messageWhat, intervalMs)
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        return handler
    }

    private fun updateCountdownText(remaining: Int) {
        val text = StringUtils.getTrimmedString(view?.getContext3() ?: TelsaVoApp.mApp, R.string.charge_status_charging) ?: ""
        // A negative count shows the status text alone. A count of 0 or more adds a prefix, so 2
        // gives "2s " followed by the text.
        if (remaining < 0) {
            view?.setCountdownText(text)
            return
        } else {
            view?.setCountdownText("${remaining}s " + text)
        }
    }

    private fun startCountdown() {
        var h = ensureHandler()
        // Without a handler there is no countdown: -1 shows the bare status text and the dialog is
        // not closed automatically.
        if (h == null) {
            countdown = -1
            updateCountdownText(countdown)
            return
        }

        // Drops ticks left over from an earlier call, so a repeated submit does not run two
        // countdowns at once.
        h.removeMessages(messageWhat)
        updateCountdownText(countdown)
        h.sendEmptyMessageDelayed(messageWhat, intervalMs)
    }

    private fun startProgressAnimation() {
        if (animator != null && animator!!.isRunning) {
            return
        }

        try {
            val animator = createAnimator()
            animator?.let {
                animator.start()
                this.animator = animator
            }
        } catch (ex : Throwable) {
            ex.printStackTrace()
        }
    }

    private fun stopAnimation() {
        try {
            // Cancelling fires onAnimationCancel, which sets alpha back to 1 on whatever view is
            // still attached.
            if (animator != null && animator!!.isRunning) {
                animator?.cancel()
            }
        } catch (ex : Throwable) {
            ex.printStackTrace()
        }

        animator = null
    }

    private fun createAnimator() : ValueAnimator? {
        // Counts from 0 to 120 over 600 ms, and the update listener turns each value into
        // background alpha.
        var animator = ObjectAnimator.ofInt(0, maxProgress)
        animator?.duration = animDuration
        animator?.addUpdateListener(ProgressScaleListener(animator, this@ChargePresenter))
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                view?.setBackgroundAlpha(1.0f)
            }

            override fun onAnimationCancel(animation: Animator?) {
                view?.setBackgroundAlpha(1.0f)
            }

            // Alpha starts at 0 and is set to 1 when the animation ends or is cancelled.
            override fun onAnimationStart(animation: Animator?) {
                view?.setBackgroundAlpha(0f)
            }

        })

        return animator
    }

    /**
     * Reads the value from the animator passed in at construction rather than from the callback
     * argument, and ignores values that are not Int.
     */
    class ProgressScaleListener(private val animator: ValueAnimator, private val presenter: ChargePresenter) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator?) {
            if (animation == null) return

            val value = animator.animatedValue
            value?.let {
                var scaleValue = 0f

                if (value is Int) {
                    // 按动画进度分段计算背景透明度
                    if (value < 80) {
                        // The value rises as a square root: 40 gives sqrt(0.525) ≈ 0.72, and the
                        // curve reaches sqrt(1.05) ≈ 1.02 at 80.
                        scaleValue = sqrt(value * 0.013125000000000001).toFloat()
                    }
                    else if (value == 80) {
                        scaleValue = sqrt(1.05).toFloat()
                    }
                    else if (value < 100) {
                        // From 81 to 99 it eases down, so 90 gives sqrt(1.045) ≈ 1.02, while
                        // exactly 100 gives sqrt(0.95) ≈ 0.97.
                        scaleValue = sqrt(1.05 - (value - 80) * 0.0005f).toFloat()
                    }
                    else if (value == 100) {
                        scaleValue = sqrt(0.95).toFloat()
                    } else if (value >= presenter.maxProgress) {
                        scaleValue = 1f
                    }
                    else {
                        // Between 101 and 119 it climbs toward 1, so 110 gives sqrt(0.975) ≈ 0.99.
                        scaleValue = sqrt((value - 100) * 0.0025f + 0.95).toFloat()
                    }

                    // Only the lower bound is clamped, so values a little above 1 reach the view.
                    presenter.view?.setBackgroundAlpha(max(0f, scaleValue))
                }
            }
        }

    }

}
