/*
 * Shows a web page in a bottom-anchored dialog, and when the user tries to leave by the back key,
 * a cancel or a downward swipe, it may show a retention offer instead of closing. Arguments from
 * newInstance are read in onViewCreated before the WebView loads the URL. The swipe listener,
 * onKey and the dialog's cancel override all go through showRetentionDialog, which sets
 * retentionShown so the offer appears at most once per instance. Close paths report an analytics
 * event when an activity id exists, and dismissal with firstPay set asks ReadActivityManager to
 * send a coupon.
 */
package com.telsavo.reader.ui.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.read.dialog.RetentionDialogFragment
import com.telsavo.reader.view.PullToRefreshCommonWebView
import com.telsavo.reader.view.TouchEventBottomSheetBehavior
import com.telsavo.reader.webapi.BaseWebView
import app.event.HideEvent
import app.pay.poll.PayHelper
import app.theme.ThemeResources
import app.util4.BottomSheetHolder
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ReadActivityManager
import app.util4.ScreenUtils
import analytics.events.EventTracker
import app.shelf.dialog.DialogStateListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import kotlin.math.max

/**
 * Bottom-sheet WebView dialog.
 */
class DialogCommonWebView : BaseDialogFragment() {
    private var contentView: View? = null
    private var pullWebView: PullToRefreshCommonWebView? = null
    private var baseWebView: BaseWebView? = null
    private var bottomSheetHelper: BottomSheetHolder? = null
    /**
     * Keeps a reference to the holder it returns so createLayoutWithContent can later read its
     * behavior; while this field is null, no swipe listener is installed.
     */
    override fun createBottomSheetHelper(): BottomSheetHolder {
        return BottomSheetHolder().also { bottomSheetHelper = it }
    }
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var url: String? = null
    private var bookId: Int = -1
    private var chapterId: Int = -1
    private var firstPay: Boolean = false
    /**
     * When null or empty, reportCloseEvent sends nothing.
     */
    private var activityId: String? = null
    // Retention dialog state
    private var retentionDialog: RetentionDialogFragment? = null
    /**
     * Set once a retention dialog is shown and never cleared in this class, so every later attempt
     * from this instance is refused.
     */
    private var retentionShown = false

    // Swipe tracking for the intercept touch listener
    private var touchDownY = 0f
    /**
     * Floor of 10; computeTouchSlop raises it to the system scaled slop when that is larger.
     */
    private var touchSlop = 10

    /**
     * Order matters: url must be read before initWebView loads it, and bindScrollListener needs
     * the views and behavior that initWebView sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initWebView(view)
        computeTouchSlop()
        bindScrollListener()
    }

    /**
     * Reporting is wrapped so an analytics failure cannot break closing.
     */
    override fun onDialogClose() {
        super.onDialogClose()
        runCatching {
            reportCloseEvent()
        }.onFailure { it.printStackTrace() }
    }

    override fun createLayoutWithContent(view: View?, transparent: Boolean): View {
        val v = super.createLayoutWithContent(view, transparent)
        // Only a TouchEventBottomSheetBehavior gets the listener; any other behavior keeps its
        // default swipe handling.
        bottomSheetHelper?.getBottomSheetBehavior()?.let { behavior ->
            if (behavior is TouchEventBottomSheetBehavior) {// Intercept downward swipes to show the retention dialog
                behavior.onInterceptTouchListener = object : View.OnTouchListener {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (event == null) return false
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                touchDownY = event.y
                            }

                            MotionEvent.ACTION_MOVE -> {
                                // Consume downward moves while the retention dialog can still show
                                if (event.y > touchDownY && canShowRetention()) {
                                    return true
                                }
                            }

                            MotionEvent.ACTION_UP -> {
                                // Example: down at y=200 and up at y=260 with slop 10 gives moveBy
                                // 60, a downward swipe, so retention is tried. Up at y=205 gives
                                // 5, which is treated as a tap and returns false. Upward swipes
                                // never qualify.
                                val moveBy = kotlin.math.abs(event.y - touchDownY)
                                if (moveBy > touchSlop && event.y > touchDownY) {// Swipe down → attempt intercept
                                    // Reset before the attempt so the next gesture starts fresh.
                                    // If retention cannot show, the event is not consumed and the
                                    // reset below runs too.
                                    touchDownY = 0f
                                    if (canShowRetention()) {
                                        showRetentionDialog()
                                        return true
                                    }
                                }
                                touchDownY = 0f
                            }

                            MotionEvent.ACTION_CANCEL -> {
                                touchDownY = 0f
                            }
                        }
                        return false
                    }

                }
            }
        }
        return v
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The coupon request runs only for first-pay dialogs, and any failure is logged.
        if (firstPay) {
            runCatching {
                ReadActivityManager.requestSendCoupon(bookId, chapterId)
            }.onFailure { it.printStackTrace() }
        }
    }

    /**
     * Only KEYCODE_BACK is handled. Non-release and null events are consumed without action, so
     * only the release acts. Every back press returns true, either showing retention or dismissing
     * directly.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {// Block back / cancel when retention should show
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action != KeyEvent.ACTION_UP) return true
            if (showRetentionDialog()) true else {
                dismiss()
                true
            }
        } else false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the retention dialog along with this view; dismissRetention only calls dismiss
        // if that dialog is still added.
        dismissRetention()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        runCatching {
            reportCloseEvent()
        }.onFailure { it.printStackTrace() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val d = dialog ?: return
        val window = d.window ?: return
        val layoutParams = window.attributes ?: return
        // Anchors the window at the bottom at full screen width with a fixed density-scaled
        // height. It returns early if the dialog, window or attributes are missing.
        layoutParams.windowAnimations = MaterialR.style.Animation_Design_BottomSheetDialog
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
        layoutParams.height = DisplayUtils.scaleIntByAppDensity(443)
        d.window?.attributes = layoutParams
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return try {
            // Overriding cancel makes outside touches and cancel calls try retention first. If it
            // shows, the cancel is dropped and the dialog stays open. If it throws, the error is
            // logged and the cancel proceeds.
            val dialog = object : Dialog(requireContext(), theme) {
                override fun cancel() {
                    try {
                        if (showRetentionDialog()) {
                            return
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    super.cancel()
                }
            }
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
            dialog
        } catch (e: Throwable) {
            e.printStackTrace()
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return createContentView(contentLayoutResId, 4, container)
    }

    /**
     * Dismisses this dialog on the main thread when a HideEvent arrives; any exception from
     * dismiss is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseRechargeDialogEvent(event: HideEvent) {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val contentLayoutResId: Int
        get() = R.layout.dialog_recharge_web_view

    private fun initWebView(view: View?) {
        contentView = view
        // The safe cast yields null if the view is missing or of another type; every later WebView
        // step then does nothing.
        pullWebView = contentView?.findViewById<View>(R.id.ptr_web_view) as? PullToRefreshCommonWebView
        baseWebView = pullWebView?.refreshableView
        baseWebView?.initView(
            this.mContext,
            pullWebView,
            null,
            null,
            null
        )
        // A null url is loaded as an empty string.
        baseWebView?.let { webView ->
            val targetUrl = if (url == null) "" else url!!
            JSHookAop.loadUrl(webView, targetUrl)
            webView.loadUrl(targetUrl)
        }

        val root = contentView?.findViewById<FrameLayout>(R.id.layout_root)
        // BottomSheetBehavior.from throws unless layout_root carries a BottomSheetBehavior in its
        // CoordinatorLayout params. When root is missing, the behavior stays null and the drag
        // toggles become no-ops.
        bottomSheetBehavior = if (root != null) BottomSheetBehavior.from(root) else null
        bottomSheetBehavior?.setDraggable(true)

        applyBackground()
    }

    private fun readArguments() {
        arguments?.let {
            // A missing url becomes an empty string and missing ids stay -1. The progress report
            // uses those ids as soon as they are read. With no arguments at all, every field keeps
            // its default and nothing is reported.
            url = it.getString(PARAM_URL) ?: ""
            bookId = it.getInt("book_id", -1)
            chapterId = it.getInt("chapter_id", -1)
            reportReadProgress(bookId, chapterId)
            firstPay = it.getBoolean("firstPay", false)
            activityId = it.getString("activityId")
        }
    }

    private fun reportReadProgress(bookId: Int, chapterId: Int) {
        PayHelper.setPayInfo(2, bookId, chapterId)
    }

    private fun applyBackground() {
        val themeCache = ThemeResources.getThemeArray()
        // Picks a themed drawable by index from the current theme array.
        val drawableRes = themeCache[76]
        contentView?.findViewById<View>(R.id.layout_root)?.setBackgroundResource(drawableRes)
    }

    companion object Factory {
        const val PARAM_URL = "param_url"
        /**
         * A null isFirstPay is stored as false. The keys must match those used in readArguments.
         */
        fun newInstance(
            url: String,
            bookId: Int,
            chapterId: Int,
            activityId: String?,
            isFirstPay: Boolean?,
        ): DialogCommonWebView {
            val dialog = DialogCommonWebView()
            val args = Bundle()
            args.putString(PARAM_URL, url)
            args.putInt("book_id", bookId)
            args.putInt("chapter_id", chapterId)
            args.putBoolean("firstPay", isFirstPay ?: false)
            args.putString("activityId", activityId)
            dialog.arguments = args
            return dialog
        }
    }

    private fun bindScrollListener() {
        // Example: at t=2 the sheet can be dragged, and at t=50 it cannot, so a drag on a scrolled
        // page is left to the page.
        pullWebView?.setOnScrollChanged { l, t, oldl, oldt ->// Allow dragging the sheet only while the page barely scrolls
            bottomSheetBehavior?.isDraggable = abs(t) <= 3
        }
    }

    private fun computeTouchSlop() {
        // Falls back to mContext; with no context the floor of 10 is kept.
        val ctx = context ?: mContext
        if (ctx == null) {
            touchSlop = 10
            return
        }
        runCatching {
            val configuration = ViewConfiguration.get(ctx)
            touchSlop = max(10, configuration.scaledTouchSlop)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Requires both that no retention dialog has been shown yet and that ReadActivityManager
     * reports a pending coupon.
     */
    private fun canShowRetention(): Boolean = !retentionShown && ReadActivityManager.hasPendingCoupon()

    private fun showRetentionDialog(): Boolean {
        if (retentionShown) return false
        if (retentionDialog != null) return false
        dismissRetention()

        val host = this.mContext ?: this.context ?: return false
        // Only a FragmentActivity host is accepted, because the dialog is shown through its
        // supportFragmentManager.
        val activity: Activity? = when (host) {
            is androidx.fragment.app.FragmentActivity -> host
            else -> null
        }
        if (activity == null) return false
        if (!ClickUtils.isActivityAlive(activity)) return false

        // A null coupon returns false before retentionShown is set, so a later close can try
        // again.
        val info = ReadActivityManager.takePendingCoupon() ?: return false
        // A rebateRate of 2 maps to type 1, and any other value maps to 0.
        val type = if (info.rebateRate == 2) 1 else 0
        val dialog = RetentionDialogFragment.newInstance(
            type,
            info.giftCount,
            info.giftType,
            info.rebateLimit,
            info.secondChargeCoupon,
            info.amount,
            info.ruleText ?: "",
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    // Once the retention dialog appears, it calls into the page's script.
                    runSecondChargeCoupon()
                }

                override fun onDismiss(dialog: Dialog?) {
                }
            }
        )
        val manager = (host as androidx.fragment.app.FragmentActivity).supportFragmentManager
        dialog.showSafely(manager)
        // Storing the dialog and the flag blocks repeat offers. Returning true tells onKey, cancel
        // and the swipe listener that the close was intercepted.
        retentionDialog = dialog
        retentionShown = true
        return true
    }

    private fun dismissRetention() {
        // The reference is cleared only after dismiss succeeds; if dismiss throws, the reference
        // is kept.
        retentionDialog?.let { dialog ->
            runCatching {
                if (dialog.isAdded) {
                    dialog.dismiss()
                }
                retentionDialog = null
            }.onFailure { it.printStackTrace() }
        }
    }

    private fun runSecondChargeCoupon() {
        runCatching {
            baseWebView?.evaluateJs("javascript:ACF.pay_secondChargeCoupon()", true)
        }.onFailure { it.printStackTrace() }
    }

    private fun reportCloseEvent() {
        // Nothing is sent when the activity id is empty, the app context is unavailable, or the
        // elapsed duration is zero or negative.
        if (TextUtils.isEmpty(activityId)) return
        val appContext = TelsaVoApp.mApp?.applicationContext ?: return
        val duration = ReadActivityManager.consumeElapsedTime()
        if (duration <= 0) return
        // One timestamp feeds all three lookups, so they describe the same moment.
        val now = System.currentTimeMillis()
        val params = HashMap<String, Any>()
        params["book_id"] = bookId.toString()
        params["chapter_id"] = chapterId.toString()
        params["activity_id"] = activityId.toString()
        params["view_duration"] = duration
        params["experiment_id"] = ReadActivityManager.getActivityExperimentId(now)
        params["variable_id"] = ReadActivityManager.getVariableIdText(now)
        params["policy_id"] = ReadActivityManager.getActivityTypeText(now)
        // Sent as a "close" click on readBoxChargePage, with ids stringified and the duration kept
        // numeric.
        EventTracker.trackClick(appContext, "close", "readBoxChargePage", "", params)
    }

}
