/*
 * Links the shelf's charge countdown view to EventBus events. Events can arrive only between
 * registration in onViewCreated and unregistration in onDestroy. Message events that carry text
 * hide the view when it is invalid. Scrolling events fade the view and shift it partly aside, and
 * scroll-stop events bring it back. Title events and onResume refresh the view, and onPause hides
 * it.
 */
package app.shelf.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.event.ExpandEvent
import app.event.MessageEvent
import app.event.TitleEvent
import app.event.VisibilityEvent
import app.reader.shelf.ViewFadeAnimator
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.shelf.home.ChargeCountDownView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeCountDownPresenter : ShelfComponent {

    private var countDownView: ChargeCountDownView? = null
    private var animator: ViewFadeAnimator? = null

    init {
        animator = ViewFadeAnimator()
    }

    override fun onViewCreated(rootView: View?) {
        EventBus.getDefault().register(this)
        countDownView = rootView?.findViewById(R.id.charge_countdown)
        countDownView?.setType(1)
    }

    override fun hasPending(): Boolean = false

    /**
     * Ignores null or empty messages, and also returns early when the view is missing or its
     * context is no longer active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDownEvent(msg: MessageEvent?) {
        msg ?: return
        if (TextUtils.isEmpty(msg.message)) {
            return
        }

        val context: Context = countDownView?.context ?: return
        if (!ClickUtils.isContextActive(context)) {
            return
        }

        countDownView?.hideIfInvalid()
    }

    override fun onStateChanged(state: ShelfState) {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        countDownView?.hide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollerStopEvent(msg: VisibilityEvent?) {
        // Passes 1f, 0f and 450 to the same helper that onPostScrollingEvent uses to move the view
        // aside.
        animator?.animateAlphaAndTranslate(countDownView, 1f, 0f, 450)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollingEvent(event: ExpandEvent?) {
        val targetView = countDownView ?: return

        // The offset is half the view's width plus 10. A view 200 pixels wide gives 110.
        val translateX = targetView.width.toFloat() / 2 + 10

        animator?.animateAlphaAndTranslate(targetView, 0.5f, translateX, 300)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBalanceEvent(
        event: TitleEvent?
    ) {
        countDownView?.refresh()
    }

    override fun onResume() {
        countDownView?.refresh()
    }

}
