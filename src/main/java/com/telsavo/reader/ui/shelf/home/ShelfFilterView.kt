/*
 * Shelf header bar with a label, a filter button and a manage button. Building it inflates the
 * layout, wires the clicks, registers with the default EventBus and shows a time-of-day greeting
 * to users without a valid account. For users with one, the sticky ReadDurationEvent shows read
 * time with a coffee icon instead. Filter and manage open their screens only when BookShelfHelper
 * counts books, and grey their text otherwise. refresh recomputes the label and both colours, and
 * unregister must be called when the view is done with.
 */
package com.telsavo.reader.ui.shelf.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.event.ReadDurationEvent
import app.reader.shelf.GreetingTips
import app.shelf.BookShelfHelper
import app.shelf.home.BookShelfTracker
import app.util4.ClickUtils
import app.util4.StringUtils
import account.AccountManager
import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager
import com.telsavo.reader.ui.shelf.filter.BookShelfFilterActivity
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShelfFilterView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    View.OnClickListener {
    private var timeText: TextView? = null
    private var filterText: TextView? = null
    private var manageText: TextView? = null

    /**
     * initViews runs first so that timeText exists before the greeting is written.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_shelf_filter_manager_item, this)
        initViews(view)
        updateTimeText()
    }

    fun initViews(view: View) {
        timeText = view.findViewById(R.id.tv_read_time)
        filterText = view.findViewById(R.id.tv_filter)
        view.findViewById<View?>(R.id.tv_filter_red_dot)
        filterText?.setOnClickListener(this)
        manageText = view.findViewById(R.id.tv_manage)
        manageText?.setOnClickListener(this)
        // The default EventBus throws if the same subscriber registers twice, so initViews must
        // run once per instance; because the event is sticky, the last posted ReadDurationEvent
        // arrives at once.
        EventBus.getDefault().register(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_filter -> {
                onFilterClick()
                BookShelfTracker.trackShelfClick("filter")
            }

            R.id.tv_manage -> {
                onManageClick()
                BookShelfTracker.trackShelfClick("manage")
            }
        }
    }

    fun onFilterClick() {
        // With no books counted, the tap only greys the text and opens nothing.
        if (BookShelfHelper.countTempBooks() > 0) {
            BookShelfFilterActivity.startActivity(context)
        } else {
            filterText?.setTextColor(ClickUtils.getColor(R.color.color_989595))
        }
    }

    fun onManageClick() {
        // Manage counts only books without a group, so it can be grey while filter is active.
        if (BookShelfHelper.countTempBooksWithoutGroup() > 0) {
            ActivityShelfBatchManager.startActivity(context, "")
        } else {
            manageText?.setTextColor(ClickUtils.getColor(R.color.color_989595))
        }
    }

    fun refresh() {
        updateTimeText()
        updateFilterColor()
        updateManageColor()
    }

    fun updateFilterColor() {
        // Black when there are books, grey otherwise; this matches the check in onFilterClick.
        val colorId = if (BookShelfHelper.countTempBooks() > 0) AdHostR.color.black else R.color.color_989595
        filterText?.setTextColor(ClickUtils.getColor(colorId))
    }

    fun updateManageColor() {
        val colorId = if (BookShelfHelper.countTempBooksWithoutGroup() > 0) AdHostR.color.black else R.color.color_989595
        manageText?.setTextColor(ClickUtils.getColor(colorId))
    }

    fun updateTimeText() {
        // With a valid account the label is left to updateReadTime.
        if (AccountManager.getInstance().hasValidAccount()) {
            return
        }
        // The hour runs 0–23 on the device clock.
        val hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Clears any coffee icon left from read-time mode.
        timeText?.setCompoundDrawables(null, null, null, null)
        timeText?.text = GreetingTips.getGreeting(hh, context)
    }

    //注销观察者
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    fun updateReadTime(readTime: Long) {
        // Without a valid account the event is ignored and the greeting stays.
        if (AccountManager.getInstance().hasValidAccount()) {
            // A negative time clears both the text and the icon.
            if (readTime < 0) {
                timeText?.text = ""
                timeText?.setCompoundDrawables(null, null, null, null)
            } else {
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_shelf_coffee)?.also {
                    // setCompoundDrawables draws nothing without bounds, so the icon is sized to
                    // its minimum width and height.
                    it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                }
                timeText?.setCompoundDrawables(drawable, null, null, null)
                timeText?.text = context.getString(R.string.shelf_read_time) + StringUtils
                        .formatDuration(readTime)
            }
        }
    }

    /**
     * Runs on the main thread; sticky delivery gives a newly registered view the latest duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReadTimeChange(readDurationEvent: ReadDurationEvent) {
        updateReadTime(readDurationEvent.readTime)
    }
}
