package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import app.constant.ApiUrls
import app.pay.poll.PayHelper
import app.util4.ClickUtils
import app.util4.ImageResourceHelper
import app.util4.AppPrefs
import app.util4.ReadActivityManager
import app.util4.TimeConstants
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.webview.DialogCommonWebView

/**
 * Shows a recharge countdown banner in the reader (type 0) or on the bookshelf (type 1), ticking
 * hours:minutes:seconds:tenths until it hides itself. Callers call setType first, which inflates
 * the matching layout and wires the clicks, may set URL parameters with setParams, and then call
 * refresh. refresh reads the remaining seconds from ReadActivityManager, shows the view, starts a
 * CountDownTimer and logs a view event. Tapping the banner opens a payment web dialog. Tapping the
 * icon hides the banner, clears the stored countdown and logs a close event. The timer is
 * cancelled on detach and restarted from the stored time on reattach.
 */
class ChargeCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr:Int = 0
):RelativeLayout(context,attrs,defStyleAttr),
    DefaultLifecycleObserver {
    /**
     * Tick period in milliseconds; it is also the divisor that turns the sub-second remainder into
     * the last digit shown.
     */
    private val TICK_INTERVAL = 100L

    private var icon: ImageView? = null
    private var animView: ImageView? = null
    private var countText: TextView? = null

    /**
     * Current countdown; it is replaced by each startTimer call and cancelled by hide and on
     * detach, while onAttachedToWindow treats a non-null value as a countdown that was started.
     */
    private var timer: CountDownTimer? = null

    // 0: 阅读器，1: 书架
    private var type: Int = 0
    /**
     * extraOne and extraTwo go into the pay URL in the book and chapter id slots only when
     * positive, and are passed to the dialog unchanged.
     */
    private var extraOne: Int = -1
    private var extraTwo: Int = -1
    /**
     * Goes into the URL inverted: false becomes 1 and true becomes 0.
     */
    private var showHint:Boolean = true

    /**
     * 倒计时view隐藏并取消计时
     */
    fun hide() {
        // Visibility is set before the guarded cancel, so the view is hidden even if cancel
        // throws.
        visibility = View.GONE
        try {
            timer?.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 若倒计时数据已不存在则隐藏该View
     */
    fun hideIfInvalid() {
        // Only a visible banner is checked; a hidden one is left as it is.
        if (visibility != View.VISIBLE) return

        val countDown = ReadActivityManager.getCachedCountDown(type)
        if (countDown == null) {
            hide()
        }
    }

    /**
     * 初始化倒计时view
     */
    fun initView(type: Int) {
        // Any type other than 0 gets the bookshelf layout.
        val layoutId =
            if (type == 0) R.layout.layout_reader_charge_count_down else R.layout.layout_bookshelf_charge_count_down
        // attachToRoot is true, so each call adds another copy of the layout into this view.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        icon = findViewById(R.id.icon)
        animView = findViewById(R.id.iv_count_down)
        countText = findViewById(R.id.tv_count_down_time)
        animView?.let {
            ImageResourceHelper().loadImageResource("charge_count_down_anim", context, it, true)
        }
        // The icon acts as the close button; a tap anywhere else on the view opens the pay dialog
        // unless setChargeClickListener replaces that.
        icon?.setOnClickListener {
            onCloseClick(it)
        }
        setOnClickListener {
            onBannerClick(it)
        }
    }


    /**
     * 设置倒计时view的类型
     * 书架/阅读器
     */
    fun setType(type: Int) {
        // The stored type drives all later lookups, tracking and icon choice, and initView picks
        // the layout from it.
        this.type = type
        initView(this.type)
    }

    /**
     * 设置参数
     * @param extraOne 第一个参数，不大于0时视为空
     * @param extraTwo 第二个参数，不大于0时视为空
     */
    fun setParams(extraOne: Int, extraTwo: Int, showHint:Boolean) {
        this.extraOne = extraOne
        this.extraTwo = extraTwo
        this.showHint = showHint
    }

    /**
     * 初始化/刷新倒计时view
     */
     fun refresh() {
        val start = ReadActivityManager.getCountDownStart(type)
        // The value is used as seconds left; zero or less means nothing to show.
        if (start >0L) {
            // Tells ReadActivityManager which screen is showing the countdown.
            ReadActivityManager.setSourceType(type)
            visibility = View.VISIBLE
            updateIcon()
            // For example, a start of 90 runs a 90,000 ms timer.
            startTimer(start * TimeConstants.millisPerSecond)
            context.applicationContext?.apply {
                val map = hashMapOf<String, Any>()
                // The else branch returns from refresh itself, so no view event is sent for types
                // other than 0 and 1.
                when(type){
                    0 -> map["type"] = "readBox"
                    1 -> map["type"] = "bookShelf"
                    else -> return
                }
                val countDown = ReadActivityManager.getCachedCountDown(type)
                map["experiment_id"] = countDown?.experimentId?.toString() ?: ""
                map["variable_id"] = countDown?.variableId?.toString() ?: ""
                // A missing cache entry or a negative time is reported as 0.
                map["valid_num"] = (countDown?.countDownTime ?: 0L).coerceAtLeast(0)
                EventTracker.trackView(this, "countdown", null, map)
            }
        } else {
            visibility = View.GONE
        }
    }

    fun showRechargeDialog() {
        // The night theme, "1", applies only in the reader.
        val mode = if (type == 0 && AppPrefs.isAppDayNightMode()) "1" else "0"
        val showHint = if (!showHint) 1 else 0
        // The source is 4 for the bookshelf and 3 for every other type.
        val source = if (type == 1) 4 else 3
        val bookIdStr = if (extraOne <= 0) "" else extraOne.toString()
        val chapterIdStr = if (extraTwo <= 0) "" else extraTwo.toString()
        // Format arguments in order: mode, book id, chapter id, an empty string, inverted hint,
        // source.
        val url = String.format(ApiUrls.readerPayViewUrlFormat, mode, bookIdStr, chapterIdStr, "", showHint,source)
        // If the context is not a FragmentActivity, no dialog opens but the click is still tracked
        // below.
        val activity = context as? FragmentActivity
        activity?.apply {
            // The tag lookup stops a second dialog from stacking on one already shown.
            val dialog = supportFragmentManager.findFragmentByTag("DialogCommonWebView")
            if (dialog == null) {
                val payUrl = PayHelper.passThrough(url)
                DialogCommonWebView.newInstance(payUrl, extraOne, extraTwo, "",ReadActivityManager.isLoginActivityValid()).show(
                    supportFragmentManager, "DialogCommonWebView"
                )
            }
        }
        context.applicationContext?.apply {
            val map = hashMapOf<String, Any>()
            when(type){
                0 -> map["type"] = "readBox"
                1 -> map["type"] = "bookShelf"
                else -> return
            }
            val countDown = ReadActivityManager.getCachedCountDown(type)
            val countDownStart = ReadActivityManager.getCountDownStart(type)
            map["valid_num"] = (countDown?.countDownTime ?: 0L).coerceAtLeast(0)
            map["experiment_id"] = countDown?.experimentId?.toString() ?: ""
            map["variable_id"] = countDown?.variableId?.toString() ?: ""
            // Here remain_valid_num is the raw start value, whereas the close click works it out
            // from start, duration and the current time.
            map["remain_valid_num"] = countDownStart
            EventTracker.trackClick(this,"limitedBenefit","countdown","button",map)
        }
    }

    fun startTimer(millisUntilFinished: Long) {
        try {
            // The previous timer is cancelled first so that only one timer writes the text.
            timer?.cancel()
            timer = object : CountDownTimer(millisUntilFinished, TICK_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    val hour = millisUntilFinished / TimeConstants.millisPerHour
                    val minutes =
                        (millisUntilFinished % TimeConstants.millisPerHour) / TimeConstants.millisPerMinute
                    val seconds =
                        (millisUntilFinished % TimeConstants.millisPerMinute) / TimeConstants.millisPerSecond
                    // The tenths digit runs 0–9: 450 ms left in the second divided by 100 gives 4.
                    val ds = (millisUntilFinished % TimeConstants.millisPerSecond) / TICK_INTERVAL

                    countText?.apply {
                        // With hour, minute and second constants of 3,600,000, 60,000 and 1,000
                        // ms, 3,723,450 ms shows "01:02:03:4".
                        text = String.format("%02d:%02d:%02d:%d", hour, minutes, seconds, ds)
                    }
                }

                override fun onFinish() {
                    // When the timer runs out the banner hides and the timer is cancelled.
                    hide()
                }
            }
            timer?.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A timer cancelled on detach is started again with the remaining time.
        if (timer != null && visibility == View.VISIBLE) {
            val start = ReadActivityManager.getCountDownStart(type)
            // The time is read again from ReadActivityManager, not from the cancelled timer, so
            // the count resumes at the stored value; if nothing is left the banner hides.
            if (start > 0L) startTimer(start * TimeConstants.millisPerSecond) else hide()
        }
    }

    override fun onDetachedFromWindow() {
        try {
            // The cancelled timer stays non-null, which onAttachedToWindow relies on to restart
            // it.
            timer?.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    fun updateIcon() {
        // The night close icon is used only in the reader in night mode.
        if (type == 0 && AppPrefs.isAppDayNightMode()) {
            icon?.setImageResource(R.drawable.ic_charge_count_down_close_night)
        } else {
            icon?.setImageResource(R.drawable.ic_charge_count_down_close)
        }

    }

    private fun onCloseClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        hide()
        // The countdown is read before clearCountDown so the close event can still report its
        // values.
        val countDown = ReadActivityManager.getRechargeCountDownSync(type)
        val nowSecond = System.currentTimeMillis() / TimeConstants.millisPerSecond
        // Remaining seconds are start plus duration minus now, floored at 0; for example, 1000 +
        // 600 − 1300 gives 300.
        val countDownTime = if (null == countDown) 0L else
            (countDown.countDownStart + countDown.countDownTime - nowSecond).coerceAtLeast(0)
        ReadActivityManager.clearCountDown(type)
        context.applicationContext?.apply {
            val map = hashMapOf<String, Any>()
            when(type){
                0 -> map["type"] = "readBox"
                1 -> map["type"] = "bookShelf"
                else -> return
            }
            map["valid_num"] = (countDown?.countDownTime ?: 0L).coerceAtLeast(0)
            map["experiment_id"] = countDown?.experimentId?.toString() ?: ""
            map["variable_id"] = countDown?.variableId?.toString() ?: ""
            map["remain_valid_num"] = countDownTime
            EventTracker.trackClick(this,"close","countdown","button",map)
        }
    }

    private fun onBannerClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        showRechargeDialog()
    }

    /**
     * 设置点击事件，替换默认的弹出充值弹窗事件
     */
    fun setChargeClickListener(listener: OnClickListener) {
        // This replaces the listener set in initView, so it must be called after setType or
        // initView will overwrite it.
        setOnClickListener(listener)
    }
}
