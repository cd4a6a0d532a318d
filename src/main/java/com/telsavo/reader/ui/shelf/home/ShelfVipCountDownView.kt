/*
 * Shows a bookshelf countdown badge for an OperationIcon whose remaining time arrives in hours,
 * switching between a whole-day label and a numeric hour counter. setData picks which layout to
 * show, stores the icon for later clicks and reports one exposure through OperationIconStats.
 * onClick either opens the icon's page jump, or hides the badge and saves its uniqueId in AppPrefs
 * so that setData ignores that icon afterwards. The child views are inflated and wired in init, so
 * every other method expects them to be looked up already, though each access stays null-safe.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bookshelf.OperationIconStats
import app.card.feed.ProtocolExecutor
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.DisplayUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.system.TelsaVoApp

class ShelfVipCountDownView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), View.OnClickListener {
    private var operationIcon: OperationIcon? = null
    /**
     * Set by the first reportExpose call that has time left and never cleared, so one view
     * instance reports at most one exposure, even if setData later receives a different icon.
     */
    private var exposeReported = false

    private val clickLayout: ConstraintLayout?
    private val closeIcon: ImageView?
    private val dayLayout: ConstraintLayout?
    private val dayTimeText: TextView?
    private val countLayout: ConstraintLayout?
    private val dayCountText: TextView?
    private val hourCountText: TextView?
    private var tracker: OperationIconStats? = null

    // 显示倒计时 显示文字
    private fun setTextDayTime(days: Int?) {
        // The day label and the hour counter share the same slot, so one is hidden whenever the
        // other is shown.
        countLayout?.visibility = GONE
        dayLayout?.visibility = VISIBLE
        dayTimeText?.text = days.toString()
    }

    fun hide() {
        visibility = GONE
    }

    fun openPageJump() {
        ProtocolExecutor.execute(TelsaVoApp.mApp, operationIcon?.pageJumpInfo)
    }

    fun showCountDown(days: Int, dayTextSize: Int, hourTextSize: Int, v2HourMargin: Int) {
        countLayout?.visibility = VISIBLE
        dayLayout?.visibility = GONE
        dayCountText?.textSize = dayTextSize.toFloat()
        hourCountText?.textSize = hourTextSize.toFloat()
        dayCountText?.text = days.toString()
        // Only the left margin is replaced, scaled by app density; the other three margins are
        // copied from the current params. Assigning the params back below is what makes the new
        // margin take effect.
        val layoutParams = hourCountText?.layoutParams as? MarginLayoutParams
        if (layoutParams != null) {
            layoutParams.setMargins(
                DisplayUtils.scaleIntByAppDensity(v2HourMargin),
                layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin
            )
        }
        hourCountText?.layoutParams = layoutParams
    }

    // 仅上报一次
    fun reportExpose(expireTime: Int) {
        if (expireTime > 0 && !exposeReported) {
            tracker?.reportIconShow(operationIcon, "2")
            exposeReported = true
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // 点击上报
        when (v?.id) {
            R.id.shelf_vip_count_down_cl -> {
                openPageJump()
                tracker?.reportIconClick(operationIcon, "activityIcon", "2")
            }

            R.id.shelf_vip_count_down_close -> {
                hide()
                // Saving this id is what makes setData return early when the same icon is
                // delivered again.
                val key = operationIcon?.uniqueId ?: ""
                AppPrefs.setShelfVipCountDownUniqueId(key)
                tracker?.reportIconClick(operationIcon, "close", "2")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setData(data: OperationIcon?) {
        if (data == null) {
            visibility = GONE
            return
        }

        // 判断该icon是否已经被关闭过
        val id = AppPrefs.getShelfVipCountDownUniqueId()
        // Returns before touching visibility or operationIcon, so a closed icon leaves the view in
        // whatever state it was already in.
        if (data.uniqueId == id) {
            return
        }
        visibility = VISIBLE
        operationIcon = data
        // 后台给数据是以小时为单位
        val expireTime = data.expireTime
        // 已过期，不显示
        if (expireTime <= 0) {
            hide()
        } else if (expireTime >= 24) {
            // 在列表显示以天为单位
            val days: Int = (expireTime / 24) + 1
            setTextDayTime(days)
        } else if (expireTime >= 10) {
            // 两位数小时使用较小字号
            showCountDown(expireTime, 24, 16, 1)
        } else {
            // 1 to 9 hours: single digits get the larger font and the wider margin.
            showCountDown(expireTime, 28, 20, 2)
        }

        // 上报 该状态为展示
        reportExpose(expireTime)
    }

    init {
        // Inflating into this view must come before the findViewById calls, because those calls
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.shelf_vip_count_down_widget, this)
        clickLayout = findViewById(R.id.shelf_vip_count_down_cl)
        dayCountText = findViewById(R.id.shelf_vip_count_down_day_num_tv)
        closeIcon = findViewById(R.id.shelf_vip_count_down_close)
        hourCountText = findViewById(R.id.shelf_vip_count_down_hour_num_tv)
        dayTimeText = findViewById(R.id.shelf_vip_count_down_time_tv)
        countLayout = findViewById(R.id.shelf_vip_count_down_cl1)
        dayLayout = findViewById(R.id.shelf_vip_count_down_cl2)
        closeIcon?.setOnClickListener(this)
        clickLayout?.setOnClickListener(this)
        tracker = OperationIconStats()
    }
}
