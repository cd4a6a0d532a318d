/*
 * Controls the VIP countdown float on the bookshelf. It registers with EventBus in onViewCreated
 * and unregisters in onDestroy, so the two calls must be paired. Each dismissed shelf state may
 * hide the layout and then passes the operation icon to the countdown view. A scrolling event
 * fades the view to half alpha and slides it sideways, and a scroll-stop event brings it back. The
 * fragment is held weakly, and state updates stop once it is gone.
 */
package app.shelf.home

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import app.event.ExpandEvent
import app.event.VisibilityEvent
import app.reader.shelf.ViewFadeAnimator
import app.util4.AppPrefs
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.ui.shelf.home.FragmentShelf
import com.telsavo.reader.ui.shelf.home.ShelfVipCountDownView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class ShelfVipFloatPresenter(fragmentShelf: FragmentShelf) : ShelfComponent {

    /**
     * A weak reference so this presenter does not keep the fragment alive; onStateChanged returns
     * early once the fragment has been collected.
     */
    private val fragmentRef: Reference<FragmentShelf> = WeakReference(fragmentShelf)

    /**
     * - VIP 倒计时浮窗
     */
    private var vipCountDownView: ShelfVipCountDownView? = null
    private var countDownLayout: RelativeLayout? = null
    private var animHelper: ViewFadeAnimator? = ViewFadeAnimator()

    override fun onViewCreated(rootView: View?) {
        EventBus.getDefault().register(this)
        // With a null root view, also still runs on the null result, so both fields are set to
        // null.
        rootView?.findViewById<ShelfVipCountDownView>(R.id.vip_count_down_view).also { vipCountDownView = it }
        rootView?.findViewById<RelativeLayout>(R.id.vip_count_down_layout).also { countDownLayout = it }
    }

    override fun onStateChanged(state: ShelfState?) {
        fragmentRef.get() ?: return

        // A null state or one that is not dismissed changes nothing.
        if (state?.isDismissed() == true) {
            // ---- VIP 倒计时浮窗 ----
            val it: OperationIcon? = state.getOperationIcon()
            val uniqueId = AppPrefs.getShelfVipCountDownUniqueId()
            // Hides the layout only when the icon has a non-empty unique id that the user closed
            // before (the stored one) and an expire time other than 0.
            if (!TextUtils.isEmpty(it?.getUniqueId())
                    && it?.getUniqueId() == uniqueId
                    && (it == null || it.getExpireTime() != 0)) {
                countDownLayout?.visibility = View.GONE
            }
            // The icon data is passed on even when the layout was just hidden.
            vipCountDownView?.setData(state.getOperationIcon())
        }
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    // --------------------------------------------------------------------------------------------
    // EventBus
    // --------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollerStopEvent(event: VisibilityEvent) {
        // Returns the view to alpha 1 and offset 0 with a duration argument of 450.
        animHelper?.animateAlphaAndTranslate(vipCountDownView, 1f, 0f, 450)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollingEvent(event: ExpandEvent) {
        vipCountDownView?.let { countDownView ->
            val distance = countDownView.width.toFloat() / 2 + 10
            animHelper?.animateAlphaAndTranslate(countDownView, 0.5f, distance, 300)
        }
    }

    /**
     * Always reports nothing pending.
     */
    override fun hasPending(): Boolean = false
}
